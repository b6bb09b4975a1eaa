/*
 * Fetches current weather and a forecast for a latitude and longitude from Yahoo's forecast
 * service and keeps the raw JSON in shared preferences for one hour. requestWeahter first tries
 * the cached copy. If it is stale, it builds an OAuth 1.0 HMAC-SHA1 Authorization header, sends
 * the request asynchronously with OkHttp, and then blocks the calling thread until the callback
 * clears the shared loading flag. Both the cache path and the network path end in parseJSON.
 * parseJSON turns the JSON into TodayWeather and FiveDaysWeather objects and assigns them to the
 * inherited fields.
 */
package com.obnoro.profit.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class YahooWeather extends BaseWeather {
	/**
	 * One hour in milliseconds (1 × 60 × 60 × 1000 = 3,600,000); data saved at t=1,000,000 is
	 * reused while the clock reads below 4,600,000.
	 */
	private static final long YAHOO_TIME_OUT = 1 * 60 * 60 * 1000; //超时时间
	
	private static final String YAHOO_SP_NAME = "yahoo_weahter";
	private static final String YAHOO_WEATHER_DATA = "yahoo_weather_data";
	private static final String YAHOO_WEATHER_TIME = "yahoo_weather_time";

	private static final String BASE_URL = "https://weather-ydn-yql.media.yahoo.com/forecastrss";
	private static final String APP_ID = "YOUR_YAHOO_APP_ID";
	private static final String APP_KEY = "YOUR_YAHOO_CONSUMER_KEY";
	private static final String APP_SECRET = "YOUR_YAHOO_CONSUMER_SECRET";
	private static final String TAG = "YahooWeather";
	
	/**
	 * Monitor for the wait loop in requestWeahter; loading is volatile because the OkHttp callback
	 * thread clears it while the calling thread polls it.
	 */
	final Object lock = new Object();
	volatile boolean loading = false;
	
	@Override
	protected HttpURLConnection getHttpURLConnection(String url)
			throws IOException {
		return (HttpURLConnection)(new URL(url).openConnection());
	}
	
	@Override
	public void requestWeahter(Context context, double latitude, double longitude) {
		final SharedPreferences sp = context.getSharedPreferences(YAHOO_SP_NAME, Context.MODE_PRIVATE);
		long last_time = sp.getLong(YAHOO_WEATHER_TIME, 0);
		String json = sp.getString(YAHOO_WEATHER_DATA, null);
		
		// Both conditions are needed: a fresh timestamp with no stored data, or data with an old
		// or missing (0) timestamp, both fall through to a new request.
		if (last_time + YAHOO_TIME_OUT > System.currentTimeMillis() && json != null) {
			// 天气信息在有效期内，直接使用本地缓存数据
			parseJSON(json);
			return;
		}

		// Only the stored preference is cleared; the local json still holds the old copy, which
		// the fallback in the catch below can parse if building the request throws.
		sp.edit().putString(YAHOO_WEATHER_DATA, null).apply();
		
		try {
			
			Random random = new Random();

			// 9 random alphanumeric chars for the OAuth nonce
			StringBuffer buf = new StringBuffer();
			String collection = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			// The nonce is 9 characters, each picked uniformly from the 62 letters and digits.
			for(int i = 0; i < 9; i++){
				buf.append(collection.charAt(random.nextInt(collection.length())));
			}
			final String oauth_nonce = buf.toString();
			final long oauth_timestamp = System.currentTimeMillis()/1000l;
			
			String method = "GET";
			String url =  BASE_URL;
			String format = "json";
			
			List<String> parameterPairs = new ArrayList<String>();
			parameterPairs.add("oauth_consumer_key="+APP_KEY);
			parameterPairs.add("oauth_nonce="+oauth_nonce);
			parameterPairs.add("oauth_signature_method=HMAC-SHA1");
			parameterPairs.add("oauth_timestamp="+oauth_timestamp);
			parameterPairs.add("oauth_version=1.0");

			parameterPairs.add("lat=" + URLEncoder.encode(""+latitude,"UTF-8"));
			parameterPairs.add("lon=" + URLEncoder.encode(""+longitude,"UTF-8"));
			parameterPairs.add("format="+format);
			
			// OAuth requires the parameters sorted in the signature base; sorting whole
			// "key=value" strings puts format before lat, lon and the oauth_ keys.
			Collections.sort(parameterPairs);
			
			StringBuffer signatureBufferBase = new StringBuffer();
			for(int i = 0; i < parameterPairs.size(); i++){
				signatureBufferBase.append((i > 0 ? "&" : "") + parameterPairs.get(i));
			}
			
			// The joined parameter string is percent-encoded as a whole, so its '=' and '&' become
			// %3D and %26, giving the GET&url&params base string that OAuth 1.0 signs.
			String signatureBase = method+"&"+URLEncoder.encode(url,"UTF-8")+"&"+URLEncoder.encode(signatureBufferBase.toString(),"UTF-8");
			
			String signature = null;
			try {
				// get a hash key (secret) from your application keys
				String queryStringHashKey = APP_SECRET + "&";

				// create a hash based on the base string and the key
				SecretKeySpec signingKey = new SecretKeySpec(queryStringHashKey.getBytes(), "HmacSHA1");
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(signingKey);

				// With no token secret, the HMAC-SHA1 key is the consumer secret followed by a
				// lone '&', as OAuth 1.0 defines.
				byte[] rawHMAC = mac.doFinal(signatureBase.getBytes());

				// base64-encode the hmac
				signature = Base64.encodeToString(rawHMAC, Base64.NO_WRAP);
			} catch (Exception e) {
				Log.e("", "Unable to append signature");
			}
			
			String authorizationLine = "OAuth " +
					"oauth_consumer_key=\"" + APP_KEY + "\", " +
					"oauth_nonce=\"" + oauth_nonce + "\", " +
					"oauth_timestamp=\"" + oauth_timestamp + "\", " +
					"oauth_signature_method=\"HMAC-SHA1\", " +
					"oauth_signature=\"" + signature + "\", " +
					"oauth_version=\"1.0\"";
			
			try {

				// Set before enqueue so the wait loop below cannot see false before the callback
				// has run.
				loading = true;

				OkHttpClient client = new OkHttpClient();

				Headers requestHeaders = new Headers.Builder()
						.add("Authorization", authorizationLine)
						.add("X-Yahoo-App-Id", APP_ID)
						.add("Content-Type", "application/json")
						.build();

				Request request = new Request.Builder()
						.url(BASE_URL + "?lat=" + latitude + "&lon=" + longitude + "&format=" + format)
						.headers(requestHeaders)
						.build();

				// enqueue returns at once; the response is handled on an OkHttp worker thread, and
				// both callbacks reset loading.
				client.newCall(request).enqueue(new okhttp3.Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.e(TAG, e.toString());
						loading = false;
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						try {
							String json = response.body().string();
							// An error status, such as a refused signature, is neither parsed nor kept.
							if (!response.isSuccessful()) {
								throw new IOException(response.toString());
							}

							parseJSON(json);

							// The saved time is what the freshness check at the top compares
							// against on the next call.
							sp.edit().putString(YAHOO_WEATHER_DATA, json).apply();
							sp.edit().putLong(YAHOO_WEATHER_TIME, System.currentTimeMillis()).apply();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							loading = false;
						}
					}
				});
			} catch (Exception e) {

				e.printStackTrace();

				if (json != null) {
					parseJSON(json);
				}
			}

			// The callbacks send no notify, so the one-second timeout is what lets the loop
			// re-read loading; the caller stays blocked until the request ends.
			synchronized (lock) {
				while (loading) {
		        	lock.wait(1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Expects current_observation.atmosphere, current_observation.condition, location.city and
	 * forecasts. Any exception is caught and logged with the raw JSON, and leaves both weather
	 * fields as they were.
	 */
	private void parseJSON(String json){
		Log.d(TAG,"parseJSON()");
		try {
			JSONObject response = new JSONObject(json);
			
			String weather="";
			int temperature=0;
			String city = "";
			int humidity = 0;
			TodayWeather todayWeather = new TodayWeather();

			// optJSONObject yields null when a section is absent, so the next access throws and
			// the catch below leaves the old weather in place.
			JSONObject current_observation = response.optJSONObject("current_observation");

			JSONObject atmosphere = current_observation.optJSONObject("atmosphere");
			humidity = atmosphere.optInt("humidity");
			
			JSONObject conditions = current_observation.optJSONObject("condition");

			weather = conditions.optString("text");

			// getInt throws when the temperature is missing, whereas optString and optInt fall
			// back to "" and 0.
			temperature = conditions.getInt("temperature");

			city = response.getJSONObject("location").getString("city");

			JSONArray forecast = response.getJSONArray("forecasts");
			
			FiveDaysWeather fiveDaysWeather = new FiveDaysWeather(forecast);

			
			todayWeather.setCity(city);
			todayWeather.setWeather(weather);
			todayWeather.setTemperature(temperature + "");
			todayWeather.setHumidity(humidity+"");
			// Today's high and low come from the first entry of the forecast models rather than
			// from current_observation.
			todayWeather.setHigh(fiveDaysWeather.models.get(0).get("hig_temp"));
			todayWeather.setLow(fiveDaysWeather.models.get(0).get("low_temp"));
			// Both are published only once filled, so a failure above keeps the previous weather.
			this.fiveDaysWeather = fiveDaysWeather;
			this.todayWeather = todayWeather;

			Log.d(TAG,"high: "+todayWeather.getHigh()+" low: "+todayWeather.getLow()+" weather: "+todayWeather.getWeather());

			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, json);
		}
	}
	
}
