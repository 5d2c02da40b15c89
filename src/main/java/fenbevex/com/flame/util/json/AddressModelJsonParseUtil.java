/*
 * Reads five string fields of an address object into an AddressModel once, in the constructor. A
 * missing key becomes the empty string, and getAddressModel hands out a clone of that model.
 */
package fenbevex.com.flame.util.json;

import org.json.JSONObject;

import fenbevex.com.flame.model.AddressModel;

public class AddressModelJsonParseUtil  extends JSONObjectUtil {
	AddressModel addressModel;
	public AddressModelJsonParseUtil(JSONObject jsonObject){
		super(jsonObject);
		setData();
	}
	
	public AddressModel getAddressModel(){
		return (AddressModel)addressModel.clone();
	}
	
	private void setData(){
		addressModel = new AddressModel();
		addressModel.city = getString("city");
		addressModel.addressKey = getString("addressKey");
		addressModel.street = getString("street");
		addressModel.streetNumber = getString("streetNumber");
		addressModel.address = getString("address");
	}
}
