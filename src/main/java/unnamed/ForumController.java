/*
 * Wraps an MBoxClient for the community, score upload and ranking, and turns its callbacks into
 * ResponseListener calls. Each request method sets the static requestType, calls onDone(false) and
 * starts a client call. uploadScore and fetchRanking also arm a 10-second timeout, which takes
 * effect only when checkTimeout is polled. notify then reports success or failure under that
 * requestType, so only one request is tracked at a time.
 */
package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ForumController implements InfoListener
{
	public MBoxClient	client						= null;
	private static int	requestType				= 0;
	private static long	requestStartTime			= 0;
	private boolean		waiting					= false;
	private ResponseListener	resultListener		= null;
	/**
	 * Static and shared by all instances. When it is 1, notify hands every callback raw to
	 * onResponse, and fetchRanking resets it to 0.
	 */
	public static int			forwardMode			= 0;

	public UserInfo userInfo;
	public OppUserInfo oppUserInfo;
	public PlayerInfo[] playersInfo;

	public ForumController(MIDlet midlet, Display display, Displayable previousDisplayable, int poolCount, int waitThreshTime, int maxThreadCount,
			int maxProcessTime, ResponseListener listener, int serverId, int gameId, String spCom )
	{
		client = new MBoxClient(midlet, display, previousDisplayable, this, 240, 320,
				 -6, -7, serverId, gameId, spCom );

		resultListener = listener;
	}

	public final void beginRequest(int type)
	{
		requestType = type;
		waiting = true;
		requestStartTime = System.currentTimeMillis();
	}

	public final void checkTimeout()
	{
		// Fires only while a request armed by beginRequest is pending. reportError clears the
		// flag, so it fires once.
		if (waiting && System.currentTimeMillis() - requestStartTime >= 1000 * 10)
		{
			reportError(false);
		}
	}

	public final void enterForum()
	{
		requestType = 1;
		resultListener.onDone(false);
		try
		{
			client.startMBox(0x01, 10);
			System.out.println("\ufffd\ufffd\u0333"+client.isInForum()+"   \ufffd\ufffd\u00bd\ufffd\ufffd"+client.isLogin());
		}
		catch (Exception e)
		{
			reportError(false);
			e.printStackTrace();
		}
	}

	public final void queryPayment()
	{
		requestType = 6;
		resultListener.onDone(false);
		client.startMBox(0x01, 12);
	}

	public final void uploadScore(int score, String spData, String username, String description)
	{
		requestType = 2;
		resultListener.onDone(false);
		try
		{
			// No user info or status 0 uploads without an opponent, while status 1 uses
			// oppUserInfo, which a type 8 callback fills. Any other status uploads nothing but
			// still arms the timeout.
			if (client.getUserInfo() == null || client.getUserInfo().status == 0 )
			{
				client.uploadUserData(score, "", 0, 0, spData, username, description);

				System.out.println("无挑战上传");
			}
			else if(client.getUserInfo().status == 1)
			{
				client.uploadUserData(score, oppUserInfo.uid,oppUserInfo.score, 0, spData, username, description);

			}
			
			beginRequest(2);
		}
		catch (Exception e)
		{
			reportError(false);
		}
	}

	public final void fetchRanking()
	{
		requestType = 3;
		resultListener.onDone(false);
		forwardMode = 0;
		client.requestData(2005);
		beginRequest(3);
	}

	private void reportError(boolean either)
	{
		// The message is chosen by the current requestType, so it names the last request started,
		// whatever actually failed.
		resultListener.onResult(requestType, true, requestType == 1 // enterForum
				? "访问论坛异常"
				: requestType == 3 // fetchRanking
						? "获取排行榜数据异常"
						: requestType == 5 // Jindou payment
								? "金豆支付异常"
								: requestType == 4 // Q-coin
										// payment
										? "Q币支付异常"
										: requestType == 2 ? "上传积分异常"
												: requestType == 7 ? "获取数据异常" : "出错啦");
		waiting = false;
		requestStartTime = 0;
	}

	public final void notify(int type, final ResponseInfo responseInfo)
	{
		try
		{
			if (forwardMode == 1)
			{
				resultListener.onResponse(type, responseInfo);
				return;
			}
			int code;
			String message;
			switch (type)
			{
				case 1:
				case 13:
				case 3:
				case 4:
				case 12:
				
					// Code 0 passes the client's message to onResult as a success, and any other
					// code goes through reportError.
					code = responseInfo.getCode();
					if (code == 0)
					{
						message = responseInfo.getMessage();

						resultListener.onResult(requestType, false, message);
						waiting = false;

					}
					else
					{
						reportError(false);
					}
					break;

				case 7:
					code = responseInfo.getCode();
					// A failure code for types 7 and 8 returns without telling the listener or
					// clearing waiting.
					if (code == 0)
					{
						userInfo = client.getUserInfo();
						
						System.out.println("\ufffd\ufffd\ufffd\ufffd:"+userInfo.uid+"\ufffd\u01f3\ufffd:"+userInfo.nickName+"\ufffd\ufffd\ufffd\ufffd:"+userInfo.age+"\ufffd\u0571\ufffd:"+userInfo.sex+"\ufffd\ufffd\ufffd\ufffd:"+userInfo.score);
					}
					else
					{
						return;
					}
					break;

				case 8:
					code = responseInfo.getCode();
					if (code == 0)
					{
						oppUserInfo = client.getOppUserInfo();

					}
					else
					{
						return;
					}
					break;
		
				case 9:
					code = responseInfo.getCode();
					if (code == 0)
					{
						// Type 9 falls through to default, and the players list is kept only on
						// code 0.
						playersInfo = client.getPlayersInfo();
					}

				default:
					break;
			}
		}
		catch (Exception e)
		{
		}
	}
}
