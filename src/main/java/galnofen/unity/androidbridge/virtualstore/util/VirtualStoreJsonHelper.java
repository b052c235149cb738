/*
 * Turns store packages, their bundles and the bundles' products into nested JSON for the Unity
 * side. Each converted package and product is registered with ObjectManager, and the returned id
 * is stored under "objectId" so Unity can refer back to the live object. Failures are handled per
 * level. A package keeps whatever fields were set before the error, a failed bundle is left out of
 * its array, and a product returns null on a JSONException.
 */
package galnofen.unity.androidbridge.virtualstore.util;

import java.util.List;

import galnofen.android.virtualstore.Product;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.unity.androidbridge.core.ObjectManager;
import galnofen.unity.androidbridge.core.util.BridgedObjectUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualStoreJsonHelper {
    public static JSONObject toJson(ProductPackage productPackage) {
        JSONObject json = new JSONObject();

        try {

            json.put("cargo", productPackage.getCargo());
            json.put("description", productPackage.getDescription());
            json.put("price", productPackage.getPrice());
            json.put("packageId", productPackage.getPackageId());
            json.put("duration", productPackage.getDuration());
            json.put("name", productPackage.getName());
            json.put("visible", productPackage.isVisible());
            json.put("flags", productPackage.getFlags());
            json.put("order", productPackage.getOrder());
            json.put("section", productPackage.getSection());
            if (productPackage.getImage() != null)
                json.put("image", productPackage.getImage().toString());
            // Bundle conversion can throw, for example a NullPointerException on a null bundle
            // list. The catch below then leaves this package without "productPackageBundles" and
            // without every key set after it.
            json.put("productPackageBundles", toJsonArray(productPackage.getProductPackageBundles()));
            json.put("objectId", ObjectManager.getInstance().retainObject(productPackage));
            json.put("appStoreInfo", BridgedObjectUtil.toJson(ObjectManager.getInstance(), productPackage.getAppStoreInfo()));
            json.put("virtualQuantity", productPackage.isVirtualQuantity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONArray toJsonArray(List<ProductPackageBundle> productPackageBundles) {
        JSONArray array = new JSONArray();

        // Bundles whose conversion returned null are skipped, so the array can be shorter than the
        // list.
        for (ProductPackageBundle ppb : productPackageBundles) {
            JSONObject json = toJson(ppb);
            if (json != null)
                array.put(json);
        }

        return array;
    }

    private static JSONObject toJson(ProductPackageBundle ppb) {
        JSONObject object;
        try {
            object = new JSONObject();
            // A null product makes toJson(Product) throw a NullPointerException. It is caught
            // here, so the whole bundle becomes null and is dropped from its array.
            object.put("product", toJson(ppb.getProduct()));
            object.put("quantity", ppb.getQuantity());
        }catch (Exception e){
            object=null;
        }

        return object;
    }

    public static JSONObject toJson(Product product) {
        JSONObject json = new JSONObject();
        try {
            json.put("cargo", product.getCargo());
            json.put("description", product.getDescription());
            json.put("productId", product.getProductId());
            // A null type throws a NullPointerException here. This catch does not handle it, so it
            // reaches the caller.
            json.put("productType", product.getType().toString());
            json.put("name", product.getName());
            if (product.getImage() != null){
                json.put("image", product.getImage().toString());
            }
            json.put("objectId", ObjectManager.getInstance().retainObject(product));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    public static JSONArray toJson(List<ProductPackage> productPackages){
        JSONArray result = new JSONArray();
        for (ProductPackage productPackage : productPackages){
            try {
                // This id replaces the one toJson(ProductPackage) stores, so retainObject runs
                // twice per package and the JSON carries the id from this call.
                String objectId = ObjectManager.getInstance().retainObject(productPackage);
                JSONObject ppJson = toJson(productPackage).put("objectId", objectId);

                result.put(ppJson);
            } catch (Exception e){
                // A failing package is printed and skipped, and the loop continues with the rest.
                e.printStackTrace();
            }
        }
        return result;
    }
}
