package galnofen.android.takeover;

/** Handed to onTakeoverLoad: the plugin shows its own view only when the callback calls showBuiltInView. */
public class TakeoverResponse {
	/**
	 * False until called, and nothing resets it.
	 */
	private boolean showBuiltInView;

	public void showBuiltInView() {
		showBuiltInView = true;
	}

	public boolean isShowBuiltInView() {
		return showBuiltInView;
	}
}
