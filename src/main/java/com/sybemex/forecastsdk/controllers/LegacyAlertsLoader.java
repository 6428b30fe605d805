/*
 * Reads a stored JSON record from a shared-preferences file and, when it holds a subscription ID,
 * copies its identifiers and keys into the ServerApi singleton. load fetches the stored string and
 * parses it with Gson through a registered NotificationManagerDataDeserializer, which builds a
 * NotificationManagerData directly from the JSON object; each non-null field is then applied. It
 * returns true only when a subscription ID was found and applied. A missing entry, an empty
 * string, a parse error or a null result all give false.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybemex.forecastsdk.utils.Assert;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LegacyAlertsLoader {

	private static final String kLogTag = "BSCombo! LegacyLoader";
	
	public boolean load(Context context) {
		
		boolean result = false;
		SharedPreferences preferences = context.getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE);

		if(preferences == null) {
			
			Logger.iLog(kLogTag, "LegacyAlertsLoader shared prefs not found", context);
			return result;
		}
		
		// The empty default makes an absent key take the same early exit as an empty value.
		String dataString = preferences.getString("notification_manager", "");
		
		if(dataString == null || dataString.length() == 0) {
			
			Logger.iLog(kLogTag, "LegacyAlertsLoader shared prefs found, primary key not found", context);
			return result;
		}

		// Parse the saved data, if possible...
		NotificationManagerData newData;

		// Both catch clauses return false; JsonSyntaxException extends JsonParseException, so it
		// has to be caught first to get its own message.
		try {

			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(NotificationManagerData.class, new NotificationManagerDataDeserializer());
			Gson gson = gsonBuilder.create();
			Type clientDataType = new TypeToken<NotificationManagerData>(){}.getType();
			newData = gson.fromJson(dataString, clientDataType);

		} catch (JsonSyntaxException e) {

            Logger.iLog(kLogTag, "NotificationManager failed to load. JsonSyntaxException: " + e.getMessage(), context);
			e.printStackTrace();
			return result;

		} catch (JsonParseException e) {

            Logger.iLog(kLogTag, "NotificationManager failed to load. JsonParseException: " + e.getMessage(), context);
			e.printStackTrace();
			return result;
		}

		if(newData == null) {

            Logger.iLog(kLogTag, "LegacyAlertsLoader failed to load. First run?", context);
			return result;
		}
		
		Logger.iLog(kLogTag, "Legacy alert data loaded", context);
		
		// Without a subscription ID nothing is applied and load returns false, even though parsing
		// succeeded.
		if (newData.subscriptionId != null) {

            Logger.iLog(kLogTag, "Subscription ID found: " + newData.subscriptionId, context);
			ServerApi.getInstance().setSubscriptionId(newData.subscriptionId);
			// Alerts are marked active here and later overwritten with the stored loggedIn value,
			// so a record with loggedIn false ends with alerts inactive.
			ServerApi.getInstance().setAlertsActive(true);

			// Try a best effort to load the prior upload values.

			if (newData.deviceToken != null) {

                Logger.iLog(kLogTag, "Device token found: " + newData.deviceToken, context);
				ServerApi.getInstance().setDeviceToken(newData.deviceToken);
			}

			if (newData.appKey != null) {

                Logger.iLog(kLogTag, "App Key found: " + newData.appKey, context);
				ServerApi.getInstance().setAppKey(newData.appKey);
			}
			
			if (newData.sharedSecret != null) {

                Logger.iLog(kLogTag, "Shared Secret found", context);
				ServerApi.getInstance().setSharedSecret(newData.sharedSecret);
			}
			
			if (newData.sharedAccessKey != null) {

                Logger.iLog(kLogTag, "Shared Access Key found", context);
				ServerApi.getInstance().setSharedAccessKey(newData.sharedAccessKey);
			}
			
			if (newData.sharedAccessKeySecret != null) {

                Logger.iLog(kLogTag, "Shared Access Key Secret found", context);
				ServerApi.getInstance().setSharedAccessKeySecret(newData.sharedAccessKeySecret);
			}

			ServerApi.getInstance().setAlertsActive(newData.loggedIn);

            Logger.iLog(kLogTag, "Logged in is: " + (newData.loggedIn), context);

			result = true;
		
		}
				
		return result;
	}

	/**
	 * Registered for NotificationManagerData so Gson passes the raw JSON object to its constructor
	 * instead of filling fields by reflection.
	 */
	public static class NotificationManagerDataDeserializer implements JsonDeserializer<NotificationManagerData> {

		@Override
		public NotificationManagerData deserialize(JsonElement json,
                                                   Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {

			JsonObject jsonObject = (JsonObject)json;
			return new NotificationManagerData(jsonObject, context);
		}
	}

	// Paired data structure, we need both in order to have a serializer/deserializer from which we can convert json data into this format.
	public static class NotificationManagerData implements Serializable {

		/**
		 * loggedIn stays false when neither of its keys is present; each string field stays null,
		 * which load treats as absent and skips.
		 */
		private boolean loggedIn = false;
		private String deviceToken;
		private String subscriptionId;
		private String appKey;
		private String sharedSecret;
		private String sharedAccessKey;
		private String sharedAccessKeySecret;
		
		/**
		 * Each field comes from its descriptive key, and from the single-letter key that follows
		 * only when the descriptive key is missing, so the descriptive key wins when both exist.
		 */
		public NotificationManagerData(JsonObject jsonObject, JsonDeserializationContext context) {
			
			Assert.assertTrue("NotificationManagerData initialized with a null json object.", jsonObject != null);
			Assert.assertTrue("NotificationManagerData initialized with a null context.", context != null);
			
			JsonElement jsonKeyValue;
			
			jsonKeyValue = jsonObject.get("deviceToken");

			if(jsonKeyValue != null) {

				this.deviceToken = jsonKeyValue.getAsString();
			} else {

				jsonKeyValue = jsonObject.get("b");
				
				if(jsonKeyValue != null) {

					this.deviceToken = jsonKeyValue.getAsString();
				}
			}
			
			jsonKeyValue = jsonObject.get("subscriptionId");

			if(jsonKeyValue != null) {

				this.subscriptionId = jsonKeyValue.getAsString();
			} else {

				jsonKeyValue = jsonObject.get("c");
				
				if(jsonKeyValue != null) {

					this.subscriptionId = jsonKeyValue.getAsString();
				}
			}
			
			jsonKeyValue = jsonObject.get("loggedIn");

			if(jsonKeyValue != null) {

				this.loggedIn = jsonKeyValue.getAsBoolean();
			} else {

				jsonKeyValue = jsonObject.get("i");
				
				if(jsonKeyValue != null) {

					this.loggedIn = jsonKeyValue.getAsBoolean();
				}
			}

			jsonKeyValue = jsonObject.get("appKey");

			if(jsonKeyValue != null) {

				this.appKey = jsonKeyValue.getAsString();
			} else {

				jsonKeyValue = jsonObject.get("d");
				
				if(jsonKeyValue != null) {

					this.appKey = jsonKeyValue.getAsString();
				}
			}
			
			jsonKeyValue = jsonObject.get("sharedSecret");

			if(jsonKeyValue != null) {

				this.sharedSecret = jsonKeyValue.getAsString();
			} else {

				jsonKeyValue = jsonObject.get("e");
				
				if(jsonKeyValue != null) {

					this.sharedSecret = jsonKeyValue.getAsString();
				}
			}
			
			jsonKeyValue = jsonObject.get("sharedAccessKey");

			if(jsonKeyValue != null) {

				this.sharedAccessKey = jsonKeyValue.getAsString();
			} else {

				jsonKeyValue = jsonObject.get("f");
				
				if(jsonKeyValue != null) {

					this.sharedAccessKey = jsonKeyValue.getAsString();
				}
			}
			
			jsonKeyValue = jsonObject.get("sharedAccessKeySecret");

			if(jsonKeyValue != null) {

				this.sharedAccessKeySecret = jsonKeyValue.getAsString();
			} else {

				jsonKeyValue = jsonObject.get("g");
				
				if(jsonKeyValue != null) {

					this.sharedAccessKeySecret = jsonKeyValue.getAsString();
				}
			}
		}
	}
}
