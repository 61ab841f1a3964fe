/*
 * Holds static tables for title lines, game names and four purchasable items. The per-item arrays
 * are indexed in parallel, so index 0 of each describes the same item.
 */
package unnamed;

/**
 * 常态化的数据表
 */
public final class GameConstants
{
	public static String[][] titles =
	{ { "逆天射击神作", "雷霆出击！  ", "  " },
	{ "史上最火爆游戏", "“水果忍者”正", "式版登陆QQ游戏" },
	{ "经典炸弹人游戏", "强势登陆QQ平台", "   " } };


	// 发送中..
	public static String[] sendingTexts =
	{ "发送中", "发送中", "发送中", "发送中" };

	// 购买成功提示
	public static String[] successMessages =
	{
			"恭喜你，礼包领取成功！段位争霸、每日残局、自由对弈已开启。获得1000元宝和1次炸子机会。",
			"购买成功，获得1次炸子机会。",
			"购买成功，本骗局已解锁。",
			"购买成功，元宝增加3000！"
			};

	// 发送失败时提示
	public static String[] smsFailTexts =
	{ "短信发送失败，是否重试？", "短信发送失败，是否重试？", "短信发送失败，是否重试？",
			"短信发送失败，是否重试？" };

	// 短信发送端口号
	public static String[] smsPorts =
	{ "10658077100416", "10658077100416", "10658077100416",
		"10658077100416", };


	// 短信内容
	public static String[] smsCodes =
	{ "YX,227941,1,e896,30501", "YX,227941,3,df62,30501",
		"YX,227941,4,ed31,30501", "YX,227941,2,1732,30501",
	};

	// 计费类型
	public static int[] priceTypes =
	{ 4, 2, 2, 2 };

	// 计费档次
	public static int[] priceLevels =
	{ 2, 1, 1, 1 };

	
	// 是否免费
	public static boolean[] freeFlags =
	{ true, false, false, false };
	

	/**
	 * Matches the four entries of each per-item array, so adding an item means extending every one
	 * of them.
	 */
	public static int count = 4;

	// 购买提示文案
	public static String[] tipTexts =
	{
			"探寻棋摊骗局月入数万的秘密，",
			"一键炸掉对手棋子，霸气招数，让你楚河汉界纵横无阻，",
			"获取街头象棋骗局的秘密与破解之道！",
			"立即获取3000元宝，楚河汉界不差钱，", };

	// 本地化包名
	public static String modelTag64 = "64";
	public static String modelTag128 = "128";
	public static String modelTagZ600 = "Z600";

	/**
	 * These two sets have four entries each, the same count as the per-item arrays.
	 */
	public static String[] codeSetA =
		{"01", "03", "10", "06", };

	public static String[] codeSetB =
		{ "01", "02", "04", "03", };
	
	// 各游戏名：全称与简称
	public static String[][] gameNames =
	{
	{"闪电战机-雷霆出击",	"闪电战机"},
	{"水果武士-终极挑战",	"水果武士"},
	{"疯狂3D炸弹人",	"疯狂3D炸弹人"}
	};
	
	/**
	 * A mutable global flag, on by default.
	 */
	public static boolean soundOn = true;
}
