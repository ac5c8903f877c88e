package jp.solvania.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * スレッドをロック(一時停止)状態に移行したり閉じロックを解除するオブジェクトを管理します。<br>
 * staticメソッドしか持たないのでインスタンスは作成できません。<br>
 *
 */
public class SynchroManager {
	private static Map<String, Object> lockers = new ConcurrentHashMap<String, Object>();

	/**
	 * Blocks the caller until unlock is called with the same label; the lock object is created on
	 * first use, once even when several threads first lock the same label together.
	 */
	public static void lock(String label) throws Exception {
		Object locker = lockers.computeIfAbsent(label, key -> new Object());
		synchronized (locker) {
			locker.wait();
		}
	}
	/**
	 * A notify is not remembered: an unlock with no one waiting does nothing, and a later lock
	 * still waits.
	 */
	public static void unlock(String label) {
		if(lockers.containsKey(label)) {
			Object locker = lockers.get(label);
			synchronized (locker) {
				locker.notifyAll();
			}
		}
	}

	private SynchroManager() {
	}
}
