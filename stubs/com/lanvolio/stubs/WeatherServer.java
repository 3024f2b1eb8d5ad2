// Stand-in for the OpenWeatherMap current-weather service: answers GET ...?q=<city> with the weather of the city it is given.
package com.lanvolio.stubs;

import org.json.JSONObject;

import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves {"name":city, "main":{"temp":kelvin}, "weather":[{"main":condition, "icon":icon}]} for its
 * city (a request without q, or with q naming that city); any other city gets OpenWeatherMap's 404.
 */
public class WeatherServer extends NanoHTTPD {

    private final String city, condition, icon;
    private final double kelvin;

    public WeatherServer(String host, int port, String city, double kelvin, String condition, String icon) {
        super(host, port);
        this.city = city;
        this.kelvin = kelvin;
        this.condition = condition;
        this.icon = icon;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String q = session.getParms().get("q");
        if (q != null && !q.split(",")[0].trim().equalsIgnoreCase(city))
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{\"cod\":\"404\",\"message\":\"city not found\"}");
        String json = String.format(Locale.US, "{\"name\":%s,\"main\":{\"temp\":%s},\"weather\":[{\"main\":%s,\"icon\":%s}]}",
                JSONObject.quote(city), kelvin, JSONObject.quote(condition), JSONObject.quote(icon));
        return newFixedLengthResponse(Response.Status.OK, "application/json", json);
    }
}
