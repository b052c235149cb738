/*
 * Holds one package of the virtual store as a value set once in the constructor. It has its
 * listing fields (name, description, price, section, order, visibility, image), its duration and
 * flags, its bundles, whether the quantity is virtual, and the store's own object. Only the bundle
 * list is replaced when null; every other null is stored and returned as given. The getters return
 * the stored references, and the bundle list passed in is kept as is, not copied.
 */
package galnofen.android.virtualstore;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What the virtual store sells: bundles of products at one price. The app store info is the
 * store's own object for the package, handed to Unity by its object id.
 */
public class ProductPackage {
	private final String packageId;
	private final String name;
	private final String description;
	private final double price;
	private final String cargo;
	private final int duration;
	private final boolean visible;
	private final int flags;
	private final int order;
	private final String section;
	private final Uri image;
	/**
	 * The very list given to the constructor when it is not null, so whoever built it can still
	 * change this package's bundles through it.
	 */
	private final List<ProductPackageBundle> productPackageBundles;
	/**
	 * Typed as Object: a reader must cast it to the store's own type before use.
	 */
	private final Object appStoreInfo;
	private final boolean virtualQuantity;

	/**
	 * Unlike the bundles, a null name, description, cargo, section or image is kept as null, so
	 * callers must check those themselves.
	 */
	public ProductPackage(String packageId, String name, String description, double price, String cargo,
			int duration, boolean visible, int flags, int order, String section, Uri image,
			List<ProductPackageBundle> productPackageBundles, Object appStoreInfo, boolean virtualQuantity) {
		this.packageId = packageId;
		this.name = name;
		this.description = description;
		this.price = price;
		this.cargo = cargo;
		this.duration = duration;
		this.visible = visible;
		this.flags = flags;
		this.order = order;
		this.section = section;
		this.image = image;
		// Never null: a package without bundles has an empty list.
		this.productPackageBundles = productPackageBundles != null ? productPackageBundles
				: new ArrayList<ProductPackageBundle>();
		this.appStoreInfo = appStoreInfo;
		this.virtualQuantity = virtualQuantity;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public double getPrice() {
		return price;
	}

	public String getCargo() {
		return cargo;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getFlags() {
		return flags;
	}

	public int getOrder() {
		return order;
	}

	public String getSection() {
		return section;
	}

	public Uri getImage() {
		return image;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing through it changes this
	 * package.
	 */
	public List<ProductPackageBundle> getProductPackageBundles() {
		return productPackageBundles;
	}

	public Object getAppStoreInfo() {
		return appStoreInfo;
	}

	public boolean isVirtualQuantity() {
		return virtualQuantity;
	}
}
