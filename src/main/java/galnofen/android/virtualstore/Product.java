/*
 * Holds one virtual store product as a value: id, name, description, whether it is consumable, a
 * cargo string and an image Uri. All of them are set in the constructor and only read afterwards,
 * and no field is checked for null.
 */
package galnofen.android.virtualstore;

import android.net.Uri;

/** A product of the virtual store; a product package holds it in its bundles. */
public class Product {

	/**
	 * The two kinds a product can be; nothing in this class acts differently by kind.
	 */
	public enum Type {
		CONSUMABLE, NON_CONSUMABLE
	}

	private final String productId;
	private final String name;
	private final String description;
	private final Type type;
	private final String cargo;
	private final Uri image;

	public Product(String productId, String name, String description, Type type, String cargo, Uri image) {
		this.productId = productId;
		this.name = name;
		this.description = description;
		this.type = type;
		this.cargo = cargo;
		this.image = image;
	}

	public String getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Type getType() {
		return type;
	}

	public String getCargo() {
		return cargo;
	}

	public Uri getImage() {
		return image;
	}
}
