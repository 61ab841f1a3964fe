/*
 * Reads eight application properties from the MIDlet, decodes all but CID through decodeProperty,
 * and stores the results in private fields for the SmsSender subclass. Until configure runs, those
 * fields hold empty strings.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * 应用配置服务.
 */
public final class AppConfig extends SmsSender
{	
	
	// 支付代码
	private String	dest1		= "";
	private String	fcode1		= "";
	// 支付代码
	private String	dest2		= "";
	private String	fcode2		= "";
	// 支付代码
	private String	lcode		= "";
	private String	cid			= "";
	
	// 支付代码
	private String	rcode		= "";
	// 支付加密命令代码
	private String  control		= "";
	
	public AppConfig(GameContext mc)
	{
		super(mc);
	}
	
	/**
	 * 读取并解码配置属性
	 * @param midlet 配置对象
	 * @return 0 成功，-3 无法读取 CONTROL
	 */
	public final int configure(MIDlet midlet)
	{
		String tmp1 = "";
		String tmp2 = "";
		String tmp3 = "";
		String tmp4 = "";
		String tmp5 = "";
		String tmp6 = "";
		String tmp7 = "";
		String tmp8 = "";
		try	{tmp1 = midlet.getAppProperty("DEST1");}catch (Exception ex)	{}
		try	{tmp2 = midlet.getAppProperty("FCODE1");}catch (Exception ex)	{}
		try	{tmp3 = midlet.getAppProperty("DEST2");	}catch (Exception ex)	{}
		try	{tmp4 = midlet.getAppProperty("FCODE2");}catch (Exception ex)	{}
		try	{tmp5 = midlet.getAppProperty("LCODE");	}catch (Exception ex)	{}
		try	{tmp6 = midlet.getAppProperty("CID");	}catch (Exception ex)	{}
		try{tmp7 = midlet.getAppProperty("RCODE");}catch (Exception ex)	{}
		// Only a failure to read CONTROL aborts, returning -3 before any field is assigned. A
		// missing property comes back null, and decodeProperty turns it into "-1".
		try{ tmp8 = midlet.getAppProperty("CONTROL");}
		catch (Exception ex)	{return -3;}
		tmp1 = decodeProperty(tmp1);
		tmp2 = decodeProperty(tmp2);
		tmp3 = decodeProperty(tmp3);
		tmp4 = decodeProperty(tmp4);
		tmp5 = decodeProperty(tmp5);
		tmp7 = decodeProperty(tmp7);
		// 控制代码
		tmp8 = decodeProperty(tmp8);
		
		// Fields change only here, after every decode, so a -3 return leaves earlier values in
		// place.
		dest1  = tmp1;
		fcode1 = tmp2;
		dest2  = tmp3;
		fcode2 = tmp4;
		lcode  = tmp5;		
		cid    = tmp6;
		rcode  = tmp7;
		control = tmp8;

		
		return 0;// 成功
	}

	/**
	 * 解码配置项中被编码的值
	 * @param codedProperty 编码后的内容："核对码 + 密文(Base64) + 两位密文长度"
	 * @return 明文，失败时为 "-1"
	 */
	private static String decodeProperty(String codedProperty)
	{		
		// 取得尾巴的字符长度
		int szLength;
		try
		{
			// The last two characters give the ciphertext length, and null input or a non-numeric
			// tail lands in the catch. Example: a 10-character value ending in "04" gives a
			// 4-character key, then 4 ciphertext characters.
			szLength = Integer.parseInt(codedProperty.substring(codedProperty.length() - 2));
		}
		catch (Exception e)
		{
			return "-1";
		}
		
		// 取得核对码
		String key = codedProperty.substring(0, codedProperty.length() - 2 - szLength);
		
		// 取得秘文
		String str = codedProperty.substring(key.length(), key.length() + szLength);
		
		// 验证核对码
		Md5 md5 = new Md5();
		String md5str = md5.hash(str);
		// The key is compared with the tail of the hash that has the key's own length.
		md5str = md5str.substring(md5str.length() - key.length());
		if (!md5str.equals(key))
		{
			return "-1";
		}
		else
		{
			try	{
				// 解码
				Base64Decoder.init();
				byte[] base64Bytes = Base64Decoder.decode(str); 
				return new String(base64Bytes);
			}
			catch (Exception ex)	{return "-1";}
		}
	}
}
