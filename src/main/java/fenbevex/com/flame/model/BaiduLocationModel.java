/*
 * Tracks the last successful location fix and labels each new result. onReceiveLocation decides
 * success from the location type and sets state to STATE_ERROR, STATE_INIT, STATE_CHANGE_CITY or
 * STATE_REPEAT by comparing against the stored city. Only on success does it overwrite city,
 * province, street and street number; the getters expose those fields and the state.
 */
package fenbevex.com.flame.model;

import com.baidu.location.BDLocation;

public class BaiduLocationModel {
    private final String TAG = getClass().getSimpleName();
    private BDLocation bdLocation;

    private String city = null;
    private String province;
    private String street = "";
    private String streetNumber = "";

    private boolean locationResult = false;
    private String state = "STATE_NOT_INIT";

    public BaiduLocationModel() {
        super();
    }

    public void onReceiveLocation(BDLocation location) {
        // Stored even when null or failed, so getBdLocation can differ from the kept city fields.
        this.bdLocation = location;
        if (location != null) {
            int result = location.getLocType();
            switch (result) {
                //gps定位成功
                case 61:
                    locationResult = true;
                    break;
                //网络定位成功
                case 161:
                //离线定位成功
                case 66:
                    locationResult = true;
                    break;
                //定位失败
                case 63:
                case 62:
                case 167:
                    locationResult = false;
                    break;
                default:
                    // Any other code counts as success only when both province and city are
                    // present.
                    locationResult = location.getProvince() != null && location.getCity() != null;
                    break;
            }
        } else {
            locationResult = false;
        }

        if (! locationResult) {
            state = "STATE_ERROR";
        } else {
            // Example: the first success in city X gives STATE_INIT; another fix in X gives
            // STATE_REPEAT; a fix in Y gives STATE_CHANGE_CITY and X is replaced by Y.
            if (city == null) {
                state = "STATE_INIT";
            } else {
                // location is non-null here because a null location forces failure above.
                if (!city.equals(location.getCity())) {
                    state = "STATE_CHANGE_CITY";
                } else {
                    state = "STATE_REPEAT";
                }
            }
        }

        if (locationResult) {
            city = location.getCity();
            province = location.getProvince();
            street = location.getStreet();
            streetNumber = location.getStreetNumber();
        }
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber(){
        return streetNumber;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }
}
