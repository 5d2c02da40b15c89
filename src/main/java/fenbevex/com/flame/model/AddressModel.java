/*
 * Holds one address entry and turns it into JSON. It derives a display string from address and
 * addressKey, and that string also drives equals and hashCode, so city, street and streetNumber
 * never affect equality.
 */
package fenbevex.com.flame.model;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.views.CustomButton.ItemBar;

public class AddressModel implements Cloneable, ItemBar.InterfaceItemBarModel{
    public String city = "";
    public String address = "";
    public String addressKey = "";
    public String street = "";
    public String streetNumber = "";

    public AddressModel(){

    }

    public AddressModel(String city, String address, String addressKey) {
        this.city = city;
        this.address = address;
        this.addressKey = addressKey;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city", city);
            jsonObject.put("address", address);
            jsonObject.put("addressKey", addressKey);
            jsonObject.put("street", street);
            jsonObject.put("streetNumber", streetNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the caller gets null rather than a partial object.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        AddressModel addressModel;
        try {
            addressModel = (AddressModel) obj;
        } catch (Exception e) {
            return false;
        }

        // Two models with the same key and address but different cities compare equal.
        return addressModel.getFormatString().equals(getFormatString());
    }

    @Override
    public int hashCode() {
        return getFormatString().hashCode();
    }

    @Override
    public String getFormatString() {
        // Cases: both empty gives "", only a key gives the key, only an address gives the address,
        // and both give key(address), e.g. key A and address B give "A(B)".
        return StringUtil.isEmpty(address) && StringUtil.isEmpty(addressKey) ?
                "" : StringUtil.isEmpty(address) ? addressKey :
                StringUtil.isEmpty(addressKey) ? address : getFormatAddressString(addressKey, address);
    }

    public static String getFormatAddressString(String addressKey, String address) {
        return addressKey + "(" + address + ")";
    }

    @Override
    public Object clone() {
        try {
            // Field-by-field copy from Object.clone; the AssertionError is unreachable because the
            // class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Complete only when the display string is set and a city is given.
     */
    public boolean isComplate() {
        return StringUtil.isSet(getFormatString()) && StringUtil.isSet(city);
    }
}
