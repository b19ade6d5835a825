/*
 * Defines six int tables, all filled once in the static initializer. Named int constants give the
 * position of an entry inside the table whose name they share as a prefix. Because every table is
 * indexed from 0, the same number selects different values in different tables. A constant is only
 * correct while its table keeps the same order.
 */
package androidx.core;

public abstract class R$styleable {
  public static final int[] ColorStateListItem;
  
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] FontFamilyProviderFallback;
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem;
  
  /**
   * These indexes cover all five entries of ColorStateListItem, from 0 to 4.
   */
  public static final int ColorStateListItem_android_color = 0;
  
  public static final int ColorStateListItem_android_alpha = 1;
  
  public static final int ColorStateListItem_android_lStar = 2;
  
  public static final int ColorStateListItem_alpha = 3;
  
  public static final int ColorStateListItem_lStar = 4;
  
  public static final int FontFamily_fontProviderAuthority = 0;
  
  public static final int FontFamily_fontProviderCerts = 1;
  
  public static final int FontFamily_fontProviderFetchStrategy = 3;
  
  public static final int FontFamily_fontProviderFetchTimeout = 4;
  
  public static final int FontFamily_fontProviderPackage = 5;
  
  public static final int FontFamily_fontProviderQuery = 6;
  
  public static final int FontFamily_fontProviderSystemFontFamily = 7;
  
  public static final int FontFamilyFont_android_font = 0;
  
  public static final int FontFamilyFont_android_fontWeight = 1;
  
  public static final int FontFamilyFont_android_fontStyle = 2;
  
  public static final int FontFamilyFont_android_ttcIndex = 3;
  
  public static final int FontFamilyFont_android_fontVariationSettings = 4;
  
  public static final int FontFamilyFont_font = 5;
  
  public static final int FontFamilyFont_fontStyle = 6;
  
  public static final int FontFamilyFont_fontVariationSettings = 7;
  
  public static final int FontFamilyFont_fontWeight = 8;
  
  public static final int FontFamilyFont_ttcIndex = 9;
  
  public static final int GradientColor_android_startColor = 0;
  
  public static final int GradientColor_android_endColor = 1;
  
  public static final int GradientColor_android_type = 2;
  
  public static final int GradientColor_android_centerX = 3;
  
  public static final int GradientColor_android_centerY = 4;
  
  public static final int GradientColor_android_gradientRadius = 5;
  
  public static final int GradientColor_android_tileMode = 6;
  
  public static final int GradientColor_android_centerColor = 7;
  
  public static final int GradientColor_android_startX = 8;
  
  public static final int GradientColor_android_startY = 9;
  
  public static final int GradientColor_android_endX = 10;
  
  public static final int GradientColor_android_endY = 11;
  
  public static final int GradientColorItem_android_color = 0;
  
  public static final int GradientColorItem_android_offset = 1;
  
  static {
    // The tables are assigned in a different order from their declarations. That causes no
    // problem, because each array is built independently and only the order inside each array
    // matters to the constants.
    ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968631, 2130969360 };
    FontFamilyProviderFallback = new int[] { 2130969203, 2130969204, 2130969206 };
    // GradientColorItem and ColorStateListItem both start with the same value, and index 0 names a
    // color entry in each. An index still has to be used with its own table, since the second
    // entries differ.
    GradientColorItem = new int[] { 16843173, 16844052 };
    // GradientColor has twelve entries, matched by the GradientColor_ constants 0 to 11. For
    // example, GradientColor_android_endY = 11 selects the last value.
    GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    // FontFamilyFont has ten entries, indexed 0 to 9. FontFamilyFont_fontWeight = 8 selects the
    // ninth value.
    FontFamilyFont = new int[] { 
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969195, 2130969205, 2130969206, 2130969207, 2130970159 };
    // The last two values here repeat the first two of FontFamilyProviderFallback, but at
    // positions 6 and 7 rather than 0 and 1.
    FontFamily = new int[] { 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204 };
  }
}
