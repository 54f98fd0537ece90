/*
 * Model of a JSON answer: a status string and a result holding a phone number and a location point
 * of latitude lat and longitude lng. Only phoneNumber has a setter; the other fields are read
 * through getters.
 */
package com.elnorex.phonelocation.bean;

/**
 * The geocoder's JSON answer.
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String phoneNumber;
        private LocationBean location;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
