package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The purchase keeper behind GameCanvas.profile: items paid for are bits of saved key 289; a
 * purchase is a confirm, a text message and its reported result, shown on PopupDialog.
 */
public class GameContext {
	/** Saved key of the paid items' bit mask (offset 18, one byte; ChessBoard reads it as KeyState.pendingKeys). */
	private static final int PAID = 289;

	private static final int IDLE = 0, ASKING = 1, SENDING = 2, DONE = 3;

	/** The item a paid result has just given, for the canvas to apply to the game; -1 when none. */
	public int applied = -1;

	private final MIDlet midlet;

	private final ForumController forum;

	private int item;

	private int step = IDLE;

	/** The send's result, 1 paid or -1 failed, kept until update acts on it; 0 when none. */
	private int result;

	public GameContext(MIDlet midlet, ForumController forum) {
		this.midlet = midlet;
		this.forum = forum;
	}

	public boolean hasFlag(int n) {
		return (KeyState.get(PAID, 0) & 1 << n) != 0;
	}

	/** Asks whether to buy item n; update sends the message on yes. */
	public void grant(int n) {
		item = n;
		show(GameConstants.tipTexts[n] + (GameConstants.freeFlags[n] ? "\u662f\u5426\u9886\u53d6\uff1f" : "\u662f\u5426\u8d2d\u4e70\uff1f"), "\u8fd4\u56de", ASKING);
	}

	/** Called on the sender's thread; update acts on it. */
	public synchronized void reportResult(int status) {
		result = status;
	}

	public void submitRecord(int score, String username, String description) {
		forum.uploadScore(score, "", username, description);
	}

	/** Once a frame, after PopupDialog.paint: acts on an answered dialog and on a reported result. */
	public synchronized void update() {
		if (step == SENDING) {
			if (result == 1) {
				KeyState.set(KeyState.get(PAID, 0) | 1 << item, PAID, 0);
				KeyState.save();
				applied = item;
				show(GameConstants.successMessages[item], "", DONE);
			} else if (result == -1) {
				// Yes sends again.
				show(GameConstants.smsFailTexts[item], "\u8fd4\u56de", ASKING);
			}
		} else if (step != IDLE && (PopupDialog.isConfirmed() || PopupDialog.isCancelled())) {
			if (step == ASKING && PopupDialog.isConfirmed()) {
				send();
			} else {
				PopupDialog.resetResult();
				step = IDLE;
			}
		}
	}

	private void send() {
		result = 0;
		show(GameConstants.sendingTexts[item], "", SENDING);
		MessageService sender = FrameGroup.createEntity(this, GameConstants.priceTypes[item]);
		sender.configure(midlet);
		sender.sendSms(GameConstants.smsPorts[item], GameConstants.smsCodes[item]);
	}

	private void show(String text, String right, int next) {
		PopupDialog.resetResult();
		PopupDialog.show(text, "\u786e\u8ba4", right);
		step = next;
	}
}
