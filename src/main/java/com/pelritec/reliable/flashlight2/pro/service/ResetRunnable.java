package com.pelritec.reliable.flashlight2.pro.service;

/** to reset the power button state after some time */
class ResetRunnable implements Runnable {

	/** the service whose state is reset */
	final PowerService service;

	/** prepares a resetting Runnable */
	ResetRunnable(PowerService service) {
		this.service = service;
	}

	/** to reset the situation */
	@Override
	public void run() {
		// Clears all counting state, including resetPending, so the next screen-on schedules a
		// fresh reset.
		service.unlocked = false;
		service.lockedSeen = false;
		service.unlockCount = 0;
		service.resetPending = false;
	}
}
