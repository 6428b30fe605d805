/*
 * Builds the instances query for one product and config and parses the reply into a
 * ProductInstanceArray. The array is stamped with the issue time of its first entry, and start and
 * end become formatted dates only when they are given.
 */
package com.bradanor.velocityweather.Core.Requests;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import java.time.ZonedDateTime;
import java.util.Date;

/**
 * The times of a map product between start and end (either may be null), newest first, at most
 * limit of them: {"instances": {"data": [{"time", "issue_time"}]}}.
 */
public class ProductInstancesRequest extends TextProductRequest<ProductInstanceArray> {
    public ProductInstancesRequest(String code, String config, int limit, ZonedDateTime start, ZonedDateTime end) {
        // Each bound goes through Date.from so that JsonHelper can format it, and a null bound is
        // passed on as null.
        super("reports/products/instances.json", new APIParameters("product", code).put("config", config).put("limit", limit)
                .put("start", start == null ? null : JsonHelper.format(Date.from(start.toInstant())))
                .put("end", end == null ? null : JsonHelper.format(Date.from(end.toInstant()))), data -> {
            ProductInstanceArray instances = new ListParser<>(ProductInstanceArray::new, ProductInstance::new).parse(data);
            // Because the list is newest first, the issue time comes from the newest instance. An
            // empty list gives null.
            instances.forecastIssuedTime = instances.isEmpty() ? null : instances.get(0).issueTime;
            return instances;
        });
    }
}
