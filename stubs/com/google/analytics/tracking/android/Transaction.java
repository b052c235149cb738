/* Stand-in for the Google Analytics SDK v2: an e-commerce transaction, amounts in micros. */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
	private final String transactionId;
	private final long totalCostInMicros;
	private final long shippingCostInMicros;
	private final long totalTaxInMicros;
	private final List<Item> items = new ArrayList<Item>();

	private Transaction(Builder builder) {
		transactionId = builder.transactionId;
		totalCostInMicros = builder.totalCostInMicros;
		shippingCostInMicros = builder.shippingCostInMicros;
		totalTaxInMicros = builder.totalTaxInMicros;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return "id=" + transactionId + " total=" + totalCostInMicros + " shipping=" + shippingCostInMicros + " tax="
				+ totalTaxInMicros + " items=" + items;
	}

	public static class Builder {
		private final String transactionId;
		private final long totalCostInMicros;
		private long shippingCostInMicros;
		private long totalTaxInMicros;

		public Builder(String transactionId, long totalCostInMicros) {
			this.transactionId = transactionId;
			this.totalCostInMicros = totalCostInMicros;
		}

		public Builder setShippingCostInMicros(long shippingCostInMicros) {
			this.shippingCostInMicros = shippingCostInMicros;
			return this;
		}

		public Builder setTotalTaxInMicros(long totalTaxInMicros) {
			this.totalTaxInMicros = totalTaxInMicros;
			return this;
		}

		public Transaction build() {
			return new Transaction(this);
		}
	}

	public static class Item {
		private final String sku;
		private final String name;
		private final long priceInMicros;
		private final long quantity;
		private final String category;

		private Item(Builder builder) {
			sku = builder.sku;
			name = builder.name;
			priceInMicros = builder.priceInMicros;
			quantity = builder.quantity;
			category = builder.category;
		}

		@Override
		public String toString() {
			return "{sku=" + sku + " name=" + name + " price=" + priceInMicros + " quantity=" + quantity
					+ " category=" + category + "}";
		}

		public static class Builder {
			private final String sku;
			private final String name;
			private final long priceInMicros;
			private final long quantity;
			private String category;

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				this.sku = sku;
				this.name = name;
				this.priceInMicros = priceInMicros;
				this.quantity = quantity;
			}

			public Builder setProductCategory(String category) {
				this.category = category;
				return this;
			}

			public Item build() {
				return new Item(this);
			}
		}
	}
}
