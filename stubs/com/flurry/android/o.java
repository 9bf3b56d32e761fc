package com.flurry.android;

/**
 * Stand-in for the Flurry agent's periodic report: runs the session runnable it was given again.
 */
final class o implements Runnable {
	private final c mReport;

	o(c report) {
		mReport = report;
	}

	@Override
	public void run() {
		mReport.run();
	}
}
