/*
 * Sends signed GET, DELETE, POST and PUT requests over HttpURLConnection and returns the response
 * body as text. Every request carries the same AppKey and Accept headers plus a Rest-Auth header,
 * which is the caller's auth pairs with '&' turned into ',' and a signature appended.
 * generateSignature builds that signature from the request path, the sorted form pairs and fields
 * pulled from the auth pairs, using ToMD5 three times. GET and DELETE put their parameters in the
 * query string through ToServerString. POST and PUT send them as multipart form parts, followed by
 * any files.
 */
package com.zalvidor.rest.legacy;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rest接口 请求工具
 *  Get请求 generateSignature（url）
 */
public class RequestTool {

    /**
     * Sent as the Accept header on every request; being public and mutable, a change affects all
     * later calls.
     */
    public static String acceptstring = "application/json";
    /**
     * Sent as the AppKey header and also mixed into the signature's second hash, so the server
     * must hold the same value or every signature fails.
     */
    public static String appkey = "testAppKey";

    /**
     * 获取服务器时间戳
     * @return
     */
    public static long GetServerTimeStamp(){

        // Returns the current epoch milliseconds by a roundabout path: the clock is shifted back
        // by the local zone and DST offset, then the epoch is parsed as local time, which yields
        // minus that zone's offset. At UTC+8, now N gives N-28800000 minus -28800000, which is N
        // again; the two offsets cancel only when they match.
        long l_now_ms = 0l;

        Calendar cal = Calendar.getInstance();
        int offset_ms = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -offset_ms);

        String dateStr = "1970-01-01 00:00:00";
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            date = formatter.parse( dateStr );

        } catch (ParseException e) {

            e.printStackTrace();

        }

        // If the parse above failed, date stays null and this line throws.
        l_now_ms  = cal.getTime().getTime() - date.getTime();

        return l_now_ms;

    }

    /**
     * Get请求
     * @param ServerPath
     * @param Params
     * @param authParams
     * @return
     * @throws IOException
     */
    public static String Get(String ServerPath,String Params,String authParams,String clientIp) throws IOException{
        // authParams must be non-null, since replaceAll is called on it when the Rest-Auth header
        // is built.
        HttpURLConnection request = null;
        InputStream l_urlStream  = null;
        InputStreamReader isr = null;
        BufferedReader l_reader = null;
        try{
            // Only the values are URL-encoded by ToServerString; a null or empty Params gives the
            // bare path with no '?'.
            URL urlstr = new URL(ServerPath+(Params==null||Params.isEmpty()?"":"?"+ToServerString(Params)));
            request=(HttpURLConnection)NBSInstrumentation.openConnection(urlstr.openConnection());
            if(ServerPath.toLowerCase().startsWith("https")){
            }
            // An empty or null clientIp adds no x-forwarded-for header.
            if(clientIp!=null&&!clientIp.equalsIgnoreCase("")){
                request.setRequestProperty("x-forwarded-for",clientIp);
            }
            request.setRequestMethod("GET");
            request.setRequestProperty("Cache-Control","no-cache");
            request.setRequestProperty("Content-Type","text/html;charset=UTF-8");
            request.setRequestProperty("AppKey",appkey);
            request.setRequestProperty("Accept",acceptstring);
            // The signature covers the full URL with its encoded query and no form pairs. For
            // authParams "timestamp=1&client_id=c", the header reads
            // "timestamp=1,client_id=c,signature=" followed by 32 hex chars.
            request.setRequestProperty("Rest-Auth", authParams.replaceAll("&", ",")+",signature="+generateSignature(ServerPath+(Params == null || Params.isEmpty() ? "" : ("?" + ToServerString(Params))), authParams,""));
            request.setRequestProperty("FD","");
            request.setConnectTimeout(30000);
            request.setReadTimeout(30000);
            String sTotalString="";
            // Opens the connection and sends the request. For an error status HttpURLConnection
            // throws here, so the caller gets an IOException rather than the body.
            l_urlStream = request.getInputStream();
            isr = new InputStreamReader( l_urlStream,"UTF-8");
            l_reader = new BufferedReader(isr );
            String sCurrentLine;
            while((sCurrentLine = l_reader.readLine()) != null )
            {
                // Every line, including the last, gets "\r\n" appended, so server line endings are
                // normalised and the result ends with CRLF unless the body is empty.
                sTotalString += sCurrentLine + "\r\n";
            }

            return sTotalString;

        }
        finally{
            // Runs on success and on failure; any stream left null was never opened and is
            // skipped.
            if(request!=null)
                request.disconnect();
            if(l_urlStream!=null)
                l_urlStream.close();
            if(isr!=null)
                isr.close();
            if(l_reader!=null)
                l_reader.close();

        }

    }

    /**
     * Delete请求
     * @param ServerPath
     * @param Params
     * @param authParams
     * @return
     * @throws IOException
     */
    public static String Delete(String ServerPath,String Params,String authParams,String clientIp) throws IOException{
        // Same flow as Get but with method DELETE; authParams must be non-null for the same
        // reason.
        HttpURLConnection request = null;
        InputStream l_urlStream  = null;
        InputStreamReader isr = null;
        BufferedReader l_reader = null;
        try{
            URL urlstr = new URL(ServerPath+(Params==null||Params.isEmpty()?"":"?"+ToServerString(Params)));
            request=(HttpURLConnection)NBSInstrumentation.openConnection(urlstr.openConnection());
            if(ServerPath.toLowerCase().startsWith("https")){
            }
            if(clientIp!=null&&!clientIp.equalsIgnoreCase("")){
                request.setRequestProperty("x-forwarded-for",clientIp);
            }
            request.setRequestProperty("Content-Type","text/html;charset=UTF-8");
            request.setRequestProperty("AppKey",appkey);
            request.setRequestProperty("Accept",acceptstring);
            request.setRequestMethod("DELETE");
            request.setRequestProperty("Cache-Control","no-cache");
            // Signed over the full URL with query string and no form pairs, exactly as in Get.
            request.setRequestProperty("Rest-Auth", authParams.replaceAll("&", ",")+",signature="+generateSignature(ServerPath+(Params == null || Params.isEmpty() ? "" : ("?" + ToServerString(Params))), authParams,""));
            request.setRequestProperty("FD","");
            request.setConnectTimeout(30000);
            request.setReadTimeout(30000);
            // No request body is written; everything is carried in the URL and headers.
            request.setDoOutput(false);
            String sTotalString="";
            l_urlStream = request.getInputStream();
            isr = new InputStreamReader( l_urlStream,"UTF-8");
            l_reader = new BufferedReader(isr );
            String sCurrentLine;
            while((sCurrentLine = l_reader.readLine()) != null )
            {
                sTotalString += sCurrentLine + "\r\n";
            }

            return sTotalString;

        }
        finally{
            if(request!=null)
                request.disconnect();
            if(l_urlStream!=null)
                l_urlStream.close();
            if(isr!=null)
                isr.close();
            if(l_reader!=null)
                l_reader.close();

        }

    }

    /**
     * Post请求
     * @param ServerPath
     * @param Params
     * @param files
     * @param authParams
     * @return
     * @throws IOException
     */
    public static String Post(String ServerPath,String Params,Map<String,File> files,String authParams) throws IOException{

     // Same as the five-argument form with no client IP, so no x-forwarded-for header is sent.
     return Post(ServerPath,Params,files,authParams,null);

    }
    /**
     * Params and authParams must be non-null: Params is URL-encoded into the FD header and split
     * into parts, and authParams is rewritten for Rest-Auth.
     */
    public static String Post(String ServerPath,String Params,Map<String,File> files,String authParams,String clientIp) throws IOException{

        HttpURLConnection request = null;
        DataOutputStream myRequestStream = null;
        InputStream l_urlStream  = null;
        InputStreamReader isr = null;
        BufferedReader l_reader = null;
        try{

            URL url = new URL(ServerPath);
            request = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            if(ServerPath.toLowerCase().startsWith("https")){
            }
            request.setDoInput(true);
            request.setDoOutput(true);
            request.setRequestMethod("POST");

            // The boundary is the current time in milliseconds, so it contains only digits.
            String BOUNDARY = String.valueOf(new Date().getTime());
            String PREFIX = "--" ;
            String LINEND = "\r\n";
            request.setRequestProperty("Content-type", "multipart/form-data;;boundary=" + BOUNDARY);

            request.setRequestProperty("Connection","Keep-Alive");
            request.setRequestProperty("Cache-Control","no-cache");

            request.setRequestProperty("AppKey",appkey);
            request.setRequestProperty("Accept",acceptstring);
            // For POST the signature covers the bare ServerPath plus Params as form pairs, unlike
            // Get, which signs the query string.
            request.setRequestProperty("Rest-Auth",authParams.replaceAll("&",",")+",signature="+generateSignature(ServerPath,authParams,Params));
            request.setRequestProperty("FD", URLEncoder.encode(Params,"utf-8"));
            if(clientIp!=null&&!clientIp.equalsIgnoreCase("")){
                request.setRequestProperty("x-forwarded-for",clientIp);
            }

            // Every header must be set before getOutputStream below, because the connection opens
            // there and later header changes are refused.
            String[] paramBufffer = Params.split("&");

            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < paramBufffer.length; i++){
                // Skips empty pieces and pieces whose '=' is missing or first. For
                // "a=1&b=x=y&=z&c" only a and b become parts.
                if(paramBufffer[i]==null||paramBufffer[i].isEmpty()||paramBufffer[i].indexOf("=")<=0){
                    continue;
                }

                // The limit of 2 keeps later '=' in the value, so b gets "x=y". Values are sent
                // raw, not URL-encoded.
                String[] currenParam = paramBufffer[i].split("=", 2);
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);

                sb.append("Content-Disposition: form-data; name=\""+ currenParam[0].trim() +"\""+LINEND);
                sb.append("Content-Type: text/plain; charset=UTF-8"+LINEND);
                sb.append("Content-Transfer-Encoding: 8bit"+LINEND);
                sb.append(LINEND);

                if(currenParam.length==2){
                    sb.append(currenParam[1]);
                }
                else{
                    sb.append("");
                }
                sb.append(LINEND);
            }

            myRequestStream = new DataOutputStream(request.getOutputStream());
            byte[] parmbuffer = sb.toString().getBytes("utf-8");
            myRequestStream.write(parmbuffer,0,parmbuffer.length);
            myRequestStream.flush();

            if (files != null) {

                // Each file becomes a part named "file" whose filename is the map key, not the
                // File's own name.
                for(String key:files.keySet()){
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINEND);
                    sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + key + "\""+LINEND);
                    sb1.append("Content-Type: application/octet-stream"+LINEND);
                    sb1.append(LINEND);

                    myRequestStream.write(sb1.toString().getBytes("utf-8"),0,sb1.toString().getBytes("utf-8").length);
                    FileInputStream fis = new FileInputStream(files.get(key));
                    byte[] b = new byte[1000];
                    int n;
                    // Copies the file in 1000-byte chunks, flushing after each one.
                    while ((n = fis.read(b)) != -1) {
                        myRequestStream.write(b, 0, n);
                        myRequestStream.flush();
                    }
                    // Not reached if a read or write throws, in which case the file stream is left
                    // open.
                    fis.close();

                    myRequestStream.write(LINEND.getBytes("utf-8"),0,LINEND.getBytes("utf-8").length);
                    myRequestStream.flush();

                }
            }

            // The closing delimiter is "--" + boundary + "--"; it is written even when no fields
            // or files were sent.
            byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINEND).getBytes("utf-8");
            myRequestStream.write(end_data,0,end_data.length);
            myRequestStream.flush();

            String sTotalString="";
            l_urlStream = request.getInputStream();
            isr = new InputStreamReader( l_urlStream,"utf-8");
            l_reader = new BufferedReader(isr );
            String sCurrentLine;
            while((sCurrentLine = l_reader.readLine()) != null )
            {
                sTotalString += sCurrentLine + "\r\n";
            }
            return sTotalString;

        }
        finally{
            if(request!=null)
                request.disconnect();
            if(myRequestStream!=null)
                myRequestStream.close();
            if(l_urlStream!=null)
                l_urlStream.close();
            if(isr!=null)
                isr.close();
            if(l_reader!=null)
                l_reader.close();

        }

    }

    /**
     * Put请求
     * @param ServerPath
     * @param Params
     * @param files
     * @param authParams
     * @return
     * @throws IOException
     */
    public static String Put(String ServerPath, String Params, Map<String,File> files, String authParams) throws IOException{

        // Same as the five-argument form with no client IP.
        return Put(ServerPath,Params,files,authParams,null);

    }

    /**
     * Builds the same multipart body as Post and signs it the same way, but sends it with method
     * PUT.
     */
    public static String Put(String ServerPath, String Params, Map<String,File> files, String authParams,String clientIp) throws IOException{

        HttpURLConnection request = null;
        DataOutputStream myRequestStream = null;
        InputStream l_urlStream  = null;
        InputStreamReader isr = null;
        BufferedReader l_reader = null;
        try{

            URL url = new URL(ServerPath);
            request = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            if(ServerPath.toLowerCase().startsWith("https")){
            }
            request.setDoInput(true);
            request.setDoOutput(true);

            String BOUNDARY = String.valueOf(new Date().getTime());
            String PREFIX = "--" ;
            String LINEND = "\r\n";
            request.setRequestProperty("Content-type", "multipart/form-data;;boundary=" + BOUNDARY);

            request.setRequestProperty("Connection","Keep-Alive");
            request.setRequestProperty("Cache-Control","no-cache");
            // Setting the method here is still valid, because the connection does not open until
            // getOutputStream.
            request.setRequestMethod("PUT");
            request.setRequestProperty("AppKey",appkey);
            request.setRequestProperty("Accept",acceptstring);
            request.setRequestProperty("Rest-Auth",authParams.replaceAll("&", ",")+",signature="+generateSignature(ServerPath,authParams,Params));
            request.setRequestProperty("FD", URLEncoder.encode(Params,"utf-8"));
            if(clientIp!=null&&!clientIp.equalsIgnoreCase("")){
                request.setRequestProperty("x-forwarded-for",clientIp);
            }
            // Same field rules as Post: pieces without a key or '=' are skipped, and values after
            // the first '=' go out unencoded.
            String[] paramBufffer = Params.split("&");

            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < paramBufffer.length; i++){
                if(paramBufffer[i]==null||paramBufffer[i].isEmpty()||paramBufffer[i].indexOf("=")<=0){
                    continue;
                }

                String[] currenParam = paramBufffer[i].split("=", 2);
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);

                sb.append("Content-Disposition: form-data; name=\""+ currenParam[0].trim() +"\""+LINEND);
                sb.append("Content-Type: text/plain; charset=UTF-8"+LINEND);
                sb.append("Content-Transfer-Encoding: 8bit"+LINEND);
                sb.append(LINEND);

                if(currenParam.length==2){
                    sb.append(currenParam[1]);
                }
                else{
                    sb.append("");
                }
                sb.append(LINEND);
            }

            // The connection opens here, so all headers and the method must already be in place.
            myRequestStream = new DataOutputStream(request.getOutputStream());
            byte[] parmbuffer = sb.toString().getBytes("utf-8");
            myRequestStream.write(parmbuffer,0,parmbuffer.length);
            myRequestStream.flush();

            if (files != null) {

                // Files follow the text fields, each as a "file" part named by its map key.
                for(String key:files.keySet()){
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINEND);
                    sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + key + "\""+LINEND);
                    sb1.append("Content-Type: application/octet-stream"+LINEND);
                    sb1.append(LINEND);

                    myRequestStream.write(sb1.toString().getBytes("utf-8"),0,sb1.toString().getBytes("utf-8").length);
                    FileInputStream fis = new FileInputStream(files.get(key));
                    byte[] b = new byte[1000];
                    int n;
                    while ((n = fis.read(b)) != -1) {
                        myRequestStream.write(b, 0, n);
                        myRequestStream.flush();
                    }
                    fis.close();

                    myRequestStream.write(LINEND.getBytes("utf-8"),0,LINEND.getBytes("utf-8").length);
                    myRequestStream.flush();

                }
            }

            // The closing boundary ends the body before the response is read.
            byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINEND).getBytes("utf-8");
            myRequestStream.write(end_data,0,end_data.length);
            myRequestStream.flush();

            String sTotalString="";
            l_urlStream = request.getInputStream();
            isr = new InputStreamReader( l_urlStream,"utf-8");
            l_reader = new BufferedReader(isr );
            String sCurrentLine;
            while((sCurrentLine = l_reader.readLine()) != null )
            {
                sTotalString += sCurrentLine + "\r\n";
            }
            return sTotalString;

        }
        finally{
            if(request!=null)
                request.disconnect();
            if(myRequestStream!=null)
                myRequestStream.close();
            if(l_urlStream!=null)
                l_urlStream.close();
            if(isr!=null)
                isr.close();
            if(l_reader!=null)
                l_reader.close();

        }

    }

    /**
     * 构建参数，将参数值Encode
     * @param Params
     * @return
     * @throws UnsupportedEncodingException
     */
    private static String ToServerString(String Params) throws UnsupportedEncodingException{
        // Turns "k=v&..." into a query string with encoded values. "q=a b&x=&y" becomes
        // "q=a+b&x=": y is dropped for having no '=', and empty values keep their "key=".
        if(Params==null||Params.isEmpty()){
            return "";
        }
        String result = "";
        String[] paramsbuffer = Params.split("&");
        for(String p: paramsbuffer){
            int spiltIndex = p.indexOf("=");
            if(spiltIndex==-1){
                continue;
            }
            // Keys are passed through unencoded; only values go through URLEncoder.
            String key = p.substring(0,spiltIndex);
            String value = "";
            try{
                value = p.substring(spiltIndex);
                value = value.substring(1);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            if("".equals(value)){
                result += "&" + key + "=";
            }
            else{
                result += "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
            }
        }
        // Every kept pair is prefixed with '&', so the first character is dropped; if nothing was
        // kept, an empty string is returned.
        return TextUtils.isEmpty(result) ? "" : result.substring(1);
    }

    /**
     * 生成Signature
     * @param fullPath
     * @param authParams
     * @param formParams
     * @return
     */
    private static String generateSignature(String fullPath,String authParams,String formParams){
        // A null authParams is treated as empty. An empty string splits into one empty piece,
        // which is stored as key "" with an empty value.
        String[] authparambuffer = (authParams==null?"":authParams).split("&");
        Map<String,String> authp = new HashMap<String, String>();
        Map<String,String> fromp = new HashMap<String, String>();
        for(int i = 0; i < authparambuffer.length; i++){
            try{
                // Split has no limit here, so "k=a=b" keeps only "a". A piece without '=' throws
                // ArrayIndexOutOfBounds, and the catch stores it with an empty value. Auth keys
                // keep their case.
                authp.put(authparambuffer[i].split("=")[0],authparambuffer[i].split("=")[1]);
            }
            catch (Exception e){
                authp.put(authparambuffer[i].split("=")[0],"");
            }
        }

        if(formParams!=null&&!formParams.isEmpty()){
            String[] formparambuffer = formParams.split("&");
            for(int i = 0; i < formparambuffer.length; i++){
                try{
                    // Form keys are lower-cased before storing, so "Name" and "name" collide and
                    // the later value wins.
                    fromp.put(formparambuffer[i].split("=")[0].toLowerCase(),formparambuffer[i].split("=")[1]);
                }
                catch (Exception e){
                    fromp.put(formparambuffer[i].split("=")[0].toLowerCase(),"");
                }
            }
        }

        // The TreeMap orders keys by natural String order, so "B=2&a=1" signs as "a=1&b=2"
        // whatever order the caller sent.
        Map<String,String> sortedMap = new TreeMap<String, String>();
        sortedMap.putAll(fromp);
        String formsort = "";
        Iterator<String> fromp_iterator = sortedMap.keySet().iterator();
        while(fromp_iterator.hasNext()){
            String key = fromp_iterator.next();
            formsort += key + "=" + fromp.get(key) + "&";
        }

        // Removes the trailing '&' left by the loop.
        if(!formsort.isEmpty()){
            formsort = formsort.substring(0,formsort.length()-1);
        }

        // These lookups are case-sensitive. A missing key yields null, which the concatenation
        // below renders as the text "null".
        String tmsp = authp.get("timestamp");
        String clientid = authp.get("client_id");
        String access_token = authp.get("access_token");
        String username = authp.get("username");


        // bmd5 binds the timestamp, the path and the sorted form, while amd5 binds the client, the
        // token, the user and appkey.
        String bmd5 = ToMD5(tmsp+fullPath+formsort);
        String amd5 = ToMD5(clientid+tmsp+appkey+access_token+username);


        // Joins chars 0-8 of bmd5, chars 2-11 of amd5 and chars 19-31 of bmd5 (9+10+13=32 chars),
        // then hashes that again. This relies on ToMD5 returning 32 hex chars.
        return ToMD5(bmd5.substring(0,9)+amd5.substring(2,12)+bmd5.substring(19,bmd5.length()));

    }

    /**
     * MD5加密
     * @param txt
     * @return
     */
    private static String ToMD5(String txt){
        // Lower-case digits, so the output is a 32-char lower-case hex string.
        char hexDigits[] =
                { '0', '1', '2', '3', '4', '5', '6', '7',
                        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {

            // A null txt throws here, and like any other failure is caught below, so null is
            // returned.
            byte[] btInput = txt.getBytes("utf-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // Two hex chars per digest byte: 16 MD5 bytes give 32 chars.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift; the mask keeps only the high
                // nibble. Byte 0xA3 (-93) gives 'a' here and '3' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

}
