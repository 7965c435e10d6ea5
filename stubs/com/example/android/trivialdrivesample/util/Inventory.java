// Stand-in for the Play billing helper's inventory (com.example.android.trivialdrivesample.util):
// the purchases still owned, by SKU.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
