/*
 * City record whose fields are set only by the constructor. stateId is stored but has no getter,
 * so only the city's id and name can be read.
 */
package cydavio.crm.bigrmerchant.model;

public class CityInfo {
    private String cityId;
    private String cityName;
    private String stateId;

    public CityInfo(String cityId, String cityName, String stateId) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.stateId = stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
