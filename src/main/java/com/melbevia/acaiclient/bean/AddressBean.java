/*
 * One saved delivery address split into province, city, district and detail, plus its addressId;
 * every field is a String with a getter and setter. Display code has to join the four location
 * parts itself, since no combined form is stored.
 */
package com.melbevia.acaiclient.bean;

/*
 * 收货地址列表  二级数据
 */
public class AddressBean {
	private String addressId;
	private String province;
	private String city;
	private String district;
	private String detail;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
