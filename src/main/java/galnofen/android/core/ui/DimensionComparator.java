package galnofen.android.core.ui;

import java.util.List;

public class DimensionComparator {
	private final List<Dimension> dimensions;

	public DimensionComparator(List<Dimension> dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * The candidate with the largest area that fits inside width x height, or null when none fits.
	 */
	public Dimension getBestFitDimension(int width, int height) {
		// Ties keep the earlier candidate, since only a strictly larger area replaces it. An empty
		// list gives null.
		Dimension best = null;
		for (Dimension d : dimensions) {
			if (d.getWidth() <= width && d.getHeight() <= height
					&& (best == null || area(d) > area(best))) {
				best = d;
			}
		}
		return best;
	}

	private static long area(Dimension d) {
		// Long, because int overflows: 50000 x 50000 is 2.5 billion.
		return (long) d.getWidth() * d.getHeight();
	}
}
