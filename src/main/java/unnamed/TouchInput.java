package unnamed;

/** The computer's move search, run on its own thread while the match shows it thinking. */
public final class TouchInput implements Runnable {
	private static TouchInput running;

	private final boolean deep;
	private volatile boolean done = true;
	private boolean cancelled;
	private Thread thread;

	TouchInput() {
		deep = false;
	}

	private TouchInput(boolean deep) {
		this.deep = deep;
		done = false;
	}

	/** Starts a search for the side to move; n != 0 lets it go as deep as its time allows. */
	public static void start(int n) {
		running = GameCanvas.aiTask = new TouchInput(n != 0);
		running.thread = new Thread(running);
		running.thread.start();
	}

	public static boolean isFinished() {
		return running == null || running.done;
	}

	public void run() {
		GameCanvas.board.aiMove(deep);
		done = true;
	}

	/** Drops the search; a result it still finds is not waited for. */
	public void cancel(boolean interrupt) {
		cancelled = interrupt;
		if (running == this) {
			running = null;
		}
	}

	/** Waits until the search is over. */
	public void finish() {
		try {
			if (thread != null && !cancelled) {
				thread.join();
			}
		} catch (InterruptedException e) {
		}
	}
}
