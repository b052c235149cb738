package galnofen.android.takeover;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.GalnofenException;

/** The app's takeover event, shown over the activity; what went wrong on the way is added to it. */
public class TakeoverEvent {
	private final String event;
	private final Activity activity;
	/**
	 * Never cleared, so a reused event keeps earlier errors.
	 */
	private final List<GalnofenException> exceptions = new ArrayList<GalnofenException>();

	public TakeoverEvent(String event, Activity activity) {
		this.event = event;
		this.activity = activity;
	}

	public String getEvent() {
		return event;
	}

	public Activity getActivity() {
		return activity;
	}

	public void addException(GalnofenException exception) {
		exceptions.add(exception);
	}

	/**
	 * The live list, not a copy.
	 */
	public List<GalnofenException> getExceptions() {
		return exceptions;
	}
}
