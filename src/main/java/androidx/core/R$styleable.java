package androidx.core;

public abstract class R$styleable {
  public static final int[] ColorStateListItem;
  
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] FontFamilyProviderFallback;
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem;
  
  static {
    ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968631, 2130969360 };
    FontFamilyProviderFallback = new int[] { 2130969203, 2130969204, 2130969206 };
    GradientColorItem = new int[] { 16843173, 16844052 };
    GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    FontFamilyFont = new int[] { 
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969195, 2130969205, 2130969206, 2130969207, 2130970159 };
    FontFamily = new int[] { 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204 };
  }
}
