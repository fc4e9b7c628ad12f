package edu.zenvero.lgdc.https_udl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UdlCourier {

    UdlCourierSettings settings;

    private String errMsg;
    private int requestStatus = -1;

    public UdlCourier(UdlCourierSettings settings) {
        this.settings = settings;
    }

    // Method to process a single UDL file by reading its contents and delivering it as JSON to a URL
    // @input     File dataFile - A File object representing the file to be delivered
    // @output    true if the file was successfully delivered, otherwise false
    public boolean deliverOneUdlFile(File dataFile) {
        // Read data from the file line by line, storing it in a JSON string
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            // Because of this catch, a read failure still posts whatever text was read before the
            // failure, possibly an empty body.
            BufferedReader br = new BufferedReader(new FileReader(dataFile));
            String line;
            while ((line = br.readLine()) != null) {
                // Line endings are rewritten to the platform separator before the text is sent.
                jsonBuilder.append(line).append(System.lineSeparator());
            }
            br.close();
        } catch (IOException e) {
            System.err.println("Error reading the file: " + e.getMessage());
        }
        String jsonString = jsonBuilder.toString();

        return deliverJsonString(jsonString);
    }

    public String getErrMsg() {
        if (errMsg == null) {
            return "";
        }
        else
            return errMsg;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public boolean deliverJsonString(String jsonString) {
        // 999 marks "no HTTP response yet". It is left unchanged if the connection or the write
        // fails, so wasDeliverySuccessful returns false.
        requestStatus =  999;
        // The URL is null if UdlCourierSettings could not parse it. openConnection then throws,
        // and the catch below reports the failure.
        URL url = settings.getUrl();

        // Define the Basic Authorization string
        String authHeader =  settings.getEncodedCredentials();

        // Open a connection to the URL
        HttpURLConnection connection = null;
        try {
            // Every setting must be applied before getOutputStream, because the request is
            // committed once the body stream is opened.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", authHeader);


            connection.setConnectTimeout(settings.getConnectionTimeoutMs());
            connection.setReadTimeout(settings.getSocketTimeoutMs());

            // Send the data with a POST request
            connection.setRequestMethod("POST");

        } catch ( Exception ex ) {
            errMsg = ex.getMessage();
            return false;
        }

        // Send data to the URL using an output stream after  the HTTP request
        try (OutputStream os = connection.getOutputStream()) {
            byte[] input = jsonString.getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
            // getResponseCode sends the request and blocks until the server answers or the read
            // timeout expires.
            requestStatus = connection.getResponseCode(); // success for codes 200 to 299

            if ( requestStatus < 200 | requestStatus > 299 ) {
                errMsg = "UDL Error " + requestStatus + ": ";
                switch (requestStatus) {
                    case 400:
                        errMsg += "Invalid mapping to target definition";
                        break;
                    case 401:
                    case 407:
                        errMsg += "Unauthorized, authentication failed";
                        break;
                    case 403:
                        errMsg += "User is not authorized";
                        break;
                    case 405:
                        errMsg += "Method is not allowed";
                        break;
                    case 415:
                        errMsg += "MediaType unsupported";
                        break;
                    case 429:
                        errMsg += "Rate of requests exceeds allowed limit";
                        break;
                    case 500:
                        errMsg += "Internal server error";
                        break;
                    default:
                        break;
                }

                // Read the error stream to explain the issue
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    errMsg += " " + inputLine;
                }
                in.close();
            }

        } catch (Exception ex) {
            // This replaces any partial status message already built. requestStatus keeps its last
            // value, so the outcome is still judged by the HTTP code.
            errMsg = "Could not set output stream bytes: " + ex.getMessage();

        } finally {
            // Close the connection
            if (connection != null)
                connection.disconnect();
        }

        // Only a 2xx status counts as delivered. errMsg is not cleared on success, so it may still
        // hold text from an earlier call.
        return wasDeliverySuccessful(requestStatus);
    }

    private boolean wasDeliverySuccessful(int httpErrOrSuccess) {
        if (httpErrOrSuccess >= 200 && httpErrOrSuccess <= 299) {
            // delivery was successful
            return true;
        } else {
            // delivery failed
            return false;
        }
    }

}
