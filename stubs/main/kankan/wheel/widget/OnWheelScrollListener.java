/*
 * Stand-in for the kankan wheel widget library, which no registry serves: the members the app
 * calls. Told when a wheel starts and stops being scrolled.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
