package net.renvonia.common.play;

/**
 * Calls updateView() on a background thread about every 40 ms (25 times a second) between
 * startUpdateThread() and stopUpdateThread().
 */
public abstract class UpdateThread {

	private static final int UPDATE_INTERVAL = 40;

	private UpdateViewThread mUpdateThread = null;

	protected abstract void updateView();

	protected void startUpdateThread() {
		if (mUpdateThread == null) {
			mUpdateThread = new UpdateViewThread();
			mUpdateThread.start();
		}
	}

	/**
	 * The field is cleared before the interrupt so a later start creates a fresh thread.
	 */
	protected void stopUpdateThread() {
		if (mUpdateThread != null) {
			UpdateViewThread dummy = mUpdateThread;
			mUpdateThread.setExit(true);
			mUpdateThread = null;
			dummy.interrupt();
		}
	}

	private class UpdateViewThread extends Thread {
		private volatile boolean isExit = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void run() {
			while (!isExit) {
				updateView();
				try {
					Thread.sleep(UPDATE_INTERVAL);
				} catch (InterruptedException e) {
					// stopUpdateThread cuts the sleep short
				}
			}
		}
	}
}
