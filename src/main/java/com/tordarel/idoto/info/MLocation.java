package com.tordarel.idoto.info;

/**
 * A region: province, city and district, any of which may be null.
 */
public class MLocation {
    private String province;
    private String city;
    private String district;

    public MLocation(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * "province city district" as shown to the user, the parts that are null left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{province, city, district}) {
            if (part != null) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
