/*
 * Mutable data holder for one cabana: identity, position, contact, images, mountain and region
 * names, free-text details, and a separate group of weather values. Every value except the integer
 * id is kept as a String exactly as supplied, so callers parse coordinates, altitude or
 * temperature themselves. Fields are package-private and are filled either through the
 * five-argument constructor or one setter at a time. Nothing is validated or derived.
 */
package ro.ixvoza.salvamontapp.models;

public class Cabana {

	/**
	 * Integer key; it stays 0 when the empty constructor is used and setId is not called.
	 */
	int _id;
	String _name;
	String _latitude;
	String _longitude;
	String _altitude;
	/**
	 * Phone, images, mountain, region and details are not set by either constructor and stay null
	 * until their setters run.
	 */
	String _phone;
	String _thumb;
	String _picture;
	String _mountain_name;
	String _region_name;
	String _details;
	
	/**
	 * Weather values form their own group; this region name is stored apart from _region_name and
	 * is not kept in step with it.
	 */
	String _weather_region_name;
	String _weather_icon;
	String _weather_temperature;
	String _weather_last_update;
	
	// Empty constructor
    public Cabana() {
     
    }
    // constructor
    public Cabana(int id, String name, String _latitude, String _longitude, String altitude){
        this._id = id;
        this._name = name;
        // The parameter names shadow the fields, so the this. prefix is what makes these
        // assignments reach the object rather than the parameters.
        this._latitude = _latitude;
        this._longitude = _longitude;
        this._altitude = altitude;
    }
    
 // getting ID
    public int getId(){
        return this._id;
    }
     
    // setting id
    public void setId(int id){
        this._id = id;
    }
     
    // getting name
    public String getName(){
        return this._name;
    }
     
    // setting name
    public void setName(String name){
        this._name = name;
    }
    
 // getting latitude
    public String getLatitude(){
        return this._latitude;
    }
     
    // setting latitude
    public void setLatitude(String latitude){
        this._latitude = latitude;
    }
    
 // getting longitude
    public String getLongitude(){
        return this._longitude;
    }
     
    // setting longitude
    public void setLongitude(String longitude){
        this._longitude = longitude;
    }
    
    // getting altitude
    public String getAltitude(){
        return this._altitude;
    }
     
    // setting altitude
    public void setAltitude(String altitude){
        this._altitude = altitude;
    }
    
   // getting phone
    public String getPhone(){
        return this._phone;
    }
     
    // setting phone
    public void setPhone(String phone){
        this._phone = phone;
    }
    
 // getting thumb
    public String getThumb(){
        return this._thumb;
    }
     
    // setting thumb
    public void setThumb(String thumb){
        this._thumb = thumb;
    }
    
 // getting picture
    public String getPicture(){
        return this._picture;
    }
     
    // setting picture
    public void setPicture(String picture){
        this._picture = picture;
    }
    
    // getting mountain name
    public String getMountainName(){
        return this._mountain_name;
    }
     
    // setting mountain name
    public void setMountainName(String mountain_name){
        this._mountain_name = mountain_name;
    }
    
    // getting region name
    public String getRegionName(){
        return this._region_name;
    }
     
    // setting region name
    public void setRegionName(String region_name){
        this._region_name = region_name;
    }
    
    // getting details
    public String getDetails(){
        return this._details;
    }
     
    // setting details
    public void setDetails(String details){
        this._details = details;
    }
    
    //weather stuff
    public void setWeatherRegionName(String name){
        this._weather_region_name = name;
    } 
    public void setWeatherIcon(String icon){
        this._weather_icon = icon;
    } 
    public void setWeatherTemperature(String temp){
        this._weather_temperature = temp;
    } 
    public void setWeatherLastUpdate(String last){
        this._weather_last_update = last;
    } 
    
    public String getWeatherRegionName(){
        return this._weather_region_name;
    } 
    public String getWeatherIcon(){
        return this._weather_icon;
    } 
    /**
     * Temperature comes back as the stored text, with no unit or number conversion.
     */
    public String getWeatherTemperature(){
        return this._weather_temperature;
    } 
    public String getWeatherLastUpdate(){
        return this._weather_last_update;
    } 
    
}
