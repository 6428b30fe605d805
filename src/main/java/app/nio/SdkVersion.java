/*
 * Reads the Android API level once, through reflection, so the class also loads where android.os
 * classes are absent.
 */
package app.nio;

import java.lang.reflect.Field;
import java.util.function.Supplier;

public abstract class SdkVersion
{
   /** Android API level, or null when not running on Android. */
   public static final Integer sdkInt = ((Supplier<Integer>)() -> {
      Integer ver = null;
      try
      {
         Field sdkInt = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
         Object value = sdkInt.get(null);
         if (value instanceof Integer)
         {
            ver = (Integer) value;
         }
      }
      catch (Throwable ignored)
      {
      }
      // Failures are swallowed above, and zero or negative values also become null.
      return ver != null && ver > 0 ? ver : null;
   }).get();
}
