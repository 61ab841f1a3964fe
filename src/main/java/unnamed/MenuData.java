/*
 * Static tables for the menus: a display order, option and size counts, two RGB colors, and title
 * arrays for the main, pause and other menus.
 */
package unnamed;

public final class MenuData {

   /**
    * 12 entries; paletteSize is taken from this length.
    */
   public static final int[] menuOrder = new int[] { 1, 0, 2, 3, 4, 9, 10, 5, 6, 7, 8, 12 };

   /**
    * Mutable; it starts equal to the 7 entries of ranks.
    */
   public static int optionCount = 7;

   public static final int visibleOptions = 5;

   public static int[] ranks = new int[] { 0, 1, 4, 5, 6, 2, 7 };

   public static final int[] sizes = new int[] { 0, 1, 2 };

   /**
    * Derived from sizes, so it is 3.
    */
   public static final int sizeCount = sizes.length;

   public static final int paletteSize = menuOrder.length;

   /**
    * Red and green as 0xRRGGBB; ScrollText looks these up for indexed color tags, so only indices
    * 0 and 1 select a color.
    */
   public static final int[] colors = new int[] { 0xFF0000, 0x00FF00 };

   // 菜单文字表
   public static final String[] mainMenuTitles = new String[] { "\u9a97\u5c40\u63ed\u79d8", "\u6bb5\u4f4d\u4e89\u9738", "\u6bcf\u65e5\u6b8b\u5c40", "\u81ea\u7531\u5bf9\u5f08", "QQ\u793e\u533a", "\u6218\u7ee9\u4e00\u89c8", "\u6e38\u620f\u8bbe\u7f6e", "\u5e2e\u52a9\u8bf4\u660e", "\u5173\u4e8e", "QQ\u6e38\u620f\u4e2d\u5fc3", "\u79ef\u5206\u699c\u5355", "\u6e38\u620f\u63a8\u8350", "\u9000\u51fa\u6e38\u620f", "\u6e38\u620f\u9009\u9879" };

   /**
    * 8 entries; index 3 is the empty string.
    */
   public static final String[] pauseMenuTitles = new String[] { "\u7ee7\u7eed\u6e38\u620f", "\u91cd\u65b0\u5f00\u5c40", "QQ\u793e\u533a", "", "\u6218\u7ee9\u4e00\u89c8", "\u5e2e\u52a9\u8bf4\u660e", "\u6e38\u620f\u8bbe\u7f6e", "\u8fd4\u56de\u4e0a\u4e00\u7ea7" };

   /**
    * 10 entries, while rankTitlesAlt below holds 4.
    */
   public static final String[] rankTitles = new String[] { "\u9a97\u5c40\u63ed\u79d8", "\u6bb5\u4f4d\u4e89\u9738", "\u6bcf\u65e5\u6b8b\u5c40", "\u81ea\u7531\u5bf9\u5f08", "\u6218\u7ee9\u4e00\u89c8", "QQ\u6e38\u620f\u4e2d\u5fc3", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f" };

   public static final String[] rankTitlesAlt = new String[] { "\u6218\u7ee9\u4e00\u89c8", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e" };

   public static final String[] menuItems = new String[] { "\u91d1\u4e4b\u5c40", "\u6728\u4e4b\u5c40", "\u6c34\u4e4b\u5c40", "\u706b\u4e4b\u5c40", "\u571f\u4e4b\u5c40", "\u9f99\u4e4b\u5c40", "\u51e4\u4e4b\u5c40", "\u864e\u4e4b\u5c40", "\u72ee\u4e4b\u5c40" };

   /**
    * 15 entries; indices 9 and 11 to 14 are plain ASCII strings.
    */
   public static final String[] levelItems = new String[] { "\u7ea2\u5148", "\u9ed1\u540e", "\u5e7c\u513f\u56ed", "\u5c0f\u5b66\u751f", "\u4e2d\u5b66\u751f", "\u5927\u5b66\u751f", "\u535a\u58eb\u751f", "\u7279\u7ea7\u5927\u5e08", "\u81ea\u5b9a\u4e49", "5", "\u8ba9\u4e5d\u5b50", "X", "0", "1", "2" };
   

}
