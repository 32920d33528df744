package cn.smssdk;

/**
 * Stand-in for the Mob SMSSDK: what SMSSDK tells when a request ends. It is called on the SDK's
 * own thread, not the main one. On RESULT_ERROR, data is a Throwable.
 */
public abstract class EventHandler {
	public abstract void afterEvent(int event, int result, Object data);
}
