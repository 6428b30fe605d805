/*
 * Immutable record of a product's name, code and legend. Code, config and legend must be non-null
 * and are checked by Preconditions.checkNotNull with a message naming each argument.
 */
package app.product;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Legend;
import com.bradanor.velocityweather.Utilities.Preconditions;

public final class ProductLegendConfig {
    public final String name;
    public final String productCode;
    public final Legend legend;

    public ProductLegendConfig(String name,
                                  String productCode,
                                  String productConfig,
                                  Legend legend) {
        Preconditions.checkNotNull(productCode, "productCode cannot be null");
        Preconditions.checkNotNull(productConfig, "productConfig cannot be null");
        Preconditions.checkNotNull(legend, "legend cannot be null");

        // name is stored without a check, so it may be null.
        this.name = name;
        this.productCode = productCode;
        this.legend = legend;
    }
}
