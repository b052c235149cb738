package galnofen.android.virtualstore;

/** A quantity of one product inside a product package. */
public class ProductPackageBundle {
	private final Product product;
	private final int quantity;

	/**
	 * The quantity is stored as given; zero or negative is not refused.
	 */
	public ProductPackageBundle(Product product, int quantity) {
		this.product = product;
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public int getQuantity() {
		return quantity;
	}
}
