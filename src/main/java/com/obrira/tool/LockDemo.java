/*
 * Demonstrates two locks: test0 holds the class monitor and test1 holds the instance monitor, so
 * main's two threads on one instance can print interleaved output.
 */
package com.obrira.tool;

public class LockDemo implements Runnable {
	static boolean flag = true;

	public static synchronized void test0() {
		for (int i = 0; i < 1000; ++i) {
			System.out.println("test0: " + Thread.currentThread().getName()
					+ " " + i);
		}
	}

	public void test1() {
		synchronized (this) {
			for (int i = 0; i < 1000; ++i) {
				System.out.println("test1: " + Thread.currentThread().getName()
						+ " " + i);
			}
		}
	}

	public void run() {
		// The first run takes test0 and flips the flag, so the next run takes test1.
		if (flag) {
			flag = false;
			test0();
		} else {
			flag = true;
			test1();
		}

	}

	public static void main(String[] args) throws InterruptedException {
		LockDemo ss = new LockDemo();
		new Thread(ss).start();
		Thread.sleep(1);
		new Thread(ss).start();

	}
}
