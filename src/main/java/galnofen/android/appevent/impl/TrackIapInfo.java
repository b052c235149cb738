/*
 * Immutable value holder: the constructor stores all ten values, and each getter returns its value
 * unchanged. Nothing is checked, so null strings and negative or zero amounts pass straight
 * through.
 */
package galnofen.android.appevent.impl;

/**
 * One in-app purchase as the app reports it. Amounts are in the purchase's currency; the purchase
 * response is the store's JSON answer.
 */
public class TrackIapInfo {
	private final String transactionId;
	private final String appStoreSku;
	private final String appStoreProductTitle;
	private final double price;
	private final double shippingCost;
	private final double tax;
	private final int quantity;
	private final String category;
	private final String currency;
	/**
	 * Kept as the raw string and never parsed here. A field inside it may itself be an escaped
	 * JSON string, like signedData in the example.
	 */
	private final String purchaseResponse;

	/**
	 * The parameter order matters because same-typed values sit next to each other, so swapping
	 * them still compiles. For example, the call 0.99, 0, 0.1 sets price 0.99, shippingCost 0 and
	 * tax 0.1.
	 */
	public TrackIapInfo(String transactionId, String appStoreSku, String appStoreProductTitle, double price,
			double shippingCost, double tax, int quantity, String category, String currency, String purchaseResponse) {
		this.transactionId = transactionId;
		this.appStoreSku = appStoreSku;
		this.appStoreProductTitle = appStoreProductTitle;
		this.price = price;
		this.shippingCost = shippingCost;
		this.tax = tax;
		this.quantity = quantity;
		this.category = category;
		this.currency = currency;
		this.purchaseResponse = purchaseResponse;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getAppStoreSku() {
		return appStoreSku;
	}

	public String getAppStoreProductTitle() {
		return appStoreProductTitle;
	}

	public double getPrice() {
		return price;
	}

	public double getShippingCost() {
		return shippingCost;
	}

	public double getTax() {
		return tax;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getCategory() {
		return category;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPurchaseResponse() {
		return purchaseResponse;
	}
}
