/*
 * Shows, positions, hides and detaches native views registered with ObjectManager, looking each
 * one up by its string id. Ids that resolve to nothing or to a non-View are ignored. Shown views
 * go into one full-screen RelativeLayout laid over the Unity activity, which is created on first
 * use and shared by both show overloads. Every view change is posted with runOnUiThread, so it
 * runs on the UI thread whichever thread calls in.
 */
package galnofen.unity.androidbridge.core.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.core.ObjectManager;

public class NativeUIViewBridge {

	public enum UIPosition {
		TOP_CENTER,
		BOTTOM_CENTER
	}

    /**
     * This overlay holds every shown view. It is static, so it outlives single calls and stays
     * attached to whichever activity was current when it was first built.
     */
    private static RelativeLayout viewContainer = null;

	/**
	 * This is only called from inside runnables posted to the UI thread, which is where
	 * addContentView and view creation must happen.
	 */
	private static RelativeLayout getViewContainer() {
        if (viewContainer == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            viewContainer = new RelativeLayout(UnityPlayer.currentActivity);
            UnityPlayer.currentActivity.addContentView(viewContainer, layoutParams);
            // This keeps the overlay from consuming touches itself, so taps on its empty areas
            // reach the Unity view below.
            viewContainer.setClickable(false);
        }

        return viewContainer;
    }
    /**
     * Places the view by pixel margins from the container's bottom-left corner. For x = 20 and y =
     * 50, its left edge sits 20 px right of the left side and its bottom edge sits 50 px above the
     * bottom.
     */
    public static void show(String objectId, int x, int y) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        if (obj != null) {
            if (obj instanceof View) {
                final View view = (View) obj;
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The width and height copied below are read from the existing layout
                        // params, so a view without any gets WRAP_CONTENT first.
                        if (view.getLayoutParams() == null){
                            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        // Building fresh params keeps only width and height, discarding rules and
                        // margins from any earlier show call so they do not pile up.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
                        // Margins are measured from the container's left and bottom, so the view is
                        // aligned to the bottom for bottomMargin to move it.
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.leftMargin = x;
                        lp.bottomMargin = y;
                        view.setLayoutParams(lp);

                        view.setVisibility(View.VISIBLE);
                        // A view is added to the container only when it has no parent; later calls
                        // just reposition it and make it visible again.
                        if (view.getParent() == null)
                            NativeUIViewBridge.getViewContainer().addView(view);
                    }
                });
            }
        }
    }


	public static void show(String objectId, final UIPosition uiPosition) {
		Object obj = ObjectManager.getInstance().getObject(objectId);
		if (obj != null) {
			if (obj instanceof View) {
				final View view = (View)obj;

				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// As in the coordinate overload, a view with no layout params gets WRAP_CONTENT first.
						if (view.getLayoutParams() == null)
							view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);

						// Both cases center the view horizontally and pin it to the top or bottom
						// edge with no margins.
						switch (uiPosition) {
							case TOP_CENTER:
								lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
								break;

							case BOTTOM_CENTER:
								lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
								break;
						}

						view.setLayoutParams(lp);

						view.setVisibility(View.VISIBLE);
                        if (view.getParent() == null)
                            NativeUIViewBridge.getViewContainer().addView(view);

					}
				});
			}
		}
	}

    public static void hide(String objectId) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        if (obj != null) {
            if (obj instanceof View) {
                final View view = (View) obj;

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE keeps the view attached and still taking up its layout space,
                        // and a later show makes it visible again.
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Detaches the view from whatever parent holds it but leaves it registered in ObjectManager,
     * so a later show re-adds it to the container.
     */
    public static void remove(String objectId) {
        Object obj = ObjectManager.getInstance().getObject(objectId);
        if (obj != null) {
            if (obj instanceof View) {
                final View view = (View) obj;

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() != null) {
                            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ViewGroup)view.getParent()).removeView(view);
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
