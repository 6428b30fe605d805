package com.bradanor.velocityweather.Core.Models.Miscellaneous;

/** The colour legend of a map product (ProductLegendConfig holds one; nothing reads its contents). */
public class Legend {
}
