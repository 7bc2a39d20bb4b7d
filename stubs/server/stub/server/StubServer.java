// Stands in for the app's backend (/flash/...), the express tracking service (/rest/) and the SMS code service (/sms/code): one in-process HTTP server reached through the JVM proxy settings, state in memory.
// HTTPS requests (the backend's base URL) reach the same handler through the proxy's CONNECT tunnel, with a certificate that keytool makes once under target/ for the backend's address.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.sybero.commons.EnumConstants;
import com.sybero.commons.dto.CancelOrder;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.ImageUpload;
import com.sybero.commons.dto.LocationInfo;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.AroundUserResult;
import com.sybero.commons.dto.response.BaseResult;
import com.sybero.commons.dto.response.ImageUploadResult;
import com.sybero.commons.dto.response.OrderResult;
import com.sybero.commons.dto.response.UserResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves a test run as a fake backend: start() binds a plain HTTP server on a free loopback port
 * and makes it the JVM's http proxy, then runs a TLS server plus a hand-written proxy socket whose
 * tunnels() thread reads each CONNECT head up to the first blank line, answers 200 and pipes bytes
 * both ways to the TLS server on daemon threads. Both servers share one single-thread executor and
 * the synchronized handle(), which notes paths that came over TLS, lets route() pick a handler by
 * path, and turns its answer into a 404 for null, raw bytes, plain text, or fastjson output, with
 * a RuntimeException becoming a 500. Users, SMS codes, orders, tracking records, feedback and
 * uploaded files live only in this object's maps, which the public test-control methods seed and
 * inspect under the same lock. start() must run before any other call, and stop() closes both
 * servers, the proxy socket and the executor.
 */
public class StubServer implements HttpHandler
{
	private static final double NEAR_KM = 5;
	private static final String FILES = "/flash/files/";
	private static final char[] PASS = "stubpass".toCharArray();
	private static SSLContext tls;

	private HttpServer server;
	private HttpsServer tlsServer;
	private ServerSocket proxy;
	private final Set<String> secured = new HashSet<String>();
	private ExecutorService executor;
	private final Random random = new Random();
	private final Map<Integer, UserInfo> users = new LinkedHashMap<Integer, UserInfo>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<Integer, ExpressOrder> orders = new LinkedHashMap<Integer, ExpressOrder>();
	private final Map<String, List<String[]>> trackings = new HashMap<String, List<String[]>>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private String newestVersion;
	private String updateUrl;
	private int lastUid = 0;
	private int lastOrderNo = 0;

	public static StubServer start() throws Exception
	{
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s);
		s.executor = Executors.newSingleThreadExecutor();
		s.server.setExecutor(s.executor);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		s.tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		s.tlsServer.createContext("/", s);
		s.tlsServer.setExecutor(s.executor);
		s.tlsServer.start();
		s.proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread front = new Thread(s::tunnels);
		front.setDaemon(true);
		front.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s.proxy.getLocalPort()));
		// the phone trusts the backend's certificate
		HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
		return s;
	}

	public void stop()
	{
		server.stop(0);
		tlsServer.stop(0);
		try
		{
			proxy.close();
		}
		catch (IOException e)
		{
		}
		executor.shutdown();
	}

	private static synchronized SSLContext tls() throws Exception
	{
		if (tls == null)
		{
			File store = new File("target/stub-server.p12");
			if (!store.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stub", "-keyalg", "RSA", "-dname", "CN=203.0.113.10", "-ext", "san=ip:203.0.113.10",
					"-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass",
					new String(PASS)).inheritIO().start().waitFor() != 0)
			{
				throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store))
			{
				ks.load(in, PASS);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}
		return tls;
	}

	/** The proxy's CONNECT side: each tunnel, once its request head is read, joins the TLS server. */
	private void tunnels()
	{
		while (!proxy.isClosed())
		{
			try
			{
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				for (int ends = 0, c; ends < 4 && (c = in.read()) >= 0;)
				{
					ends = c == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : c == '\r' ? 1 : 0;
				}
				Socket back = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				pipe(in, back.getOutputStream(), client, back);
				pipe(back.getInputStream(), client.getOutputStream(), client, back);
			}
			catch (IOException e)
			{
			}
		}
	}

	private static void pipe(InputStream from, OutputStream to, Socket a, Socket b)
	{
		Thread t = new Thread(() -> {
			try
			{
				from.transferTo(to);
			}
			catch (IOException e)
			{
			}
			try
			{
				a.close();
				b.close();
			}
			catch (IOException e)
			{
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// test control

	public synchronized void setNewestVersion(String version, String url)
	{
		newestVersion = version;
		updateUrl = url;
	}

	public synchronized void addTracking(String company, String order, String... timeThenContent)
	{
		List<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i + 1 < timeThenContent.length; i += 2)
		{
			list.add(new String[] { timeThenContent[i], timeThenContent[i + 1] });
		}
		trackings.put(company + "/" + order, list);
	}

	public synchronized String smsCode(String phone)
	{
		return smsCodes.get(phone);
	}

	public synchronized void verifyCourier(int uid)
	{
		UserInfo u = users.get(uid);
		u.setRole(EnumConstants.ROLE_MASTER);
		u.setStatus(EnumConstants.USER_VERIFIED);
		u.setUpdateTime(now());
	}

	public synchronized UserInfo user(int uid)
	{
		return users.get(uid);
	}

	public synchronized UserInfo userByPhone(String phone)
	{
		for (UserInfo u : users.values())
		{
			if (phone != null && phone.equals(u.getPhoneNumber()))
			{
				return u;
			}
		}
		return null;
	}

	public synchronized ExpressOrder order(int no)
	{
		return orders.get(no);
	}

	public synchronized List<Map<String, String>> feedbacks()
	{
		return new ArrayList<Map<String, String>>(feedbacks);
	}

	public synchronized int fileCount()
	{
		return files.size();
	}

	/** Whether a request for this path came over TLS. */
	public synchronized boolean secured(String path)
	{
		return secured.contains(path);
	}

	public synchronized byte[] file(String url)
	{
		return files.get(url.substring(url.lastIndexOf(FILES) + FILES.length()));
	}

	// HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		if (ex instanceof HttpsExchange)
		{
			secured.add(path);
		}
		Object answer;
		try
		{
			byte[] body = ex.getRequestBody().readAllBytes();
			answer = route(path, query(ex.getRequestURI().getRawQuery()), body,
					ex.getRequestHeaders().getFirst("Host"));
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			reply(ex, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (answer == null)
		{
			reply(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
		else if (answer instanceof byte[])
		{
			reply(ex, 200, "application/octet-stream", (byte[]) answer);
		}
		else if (answer instanceof String)
		{
			reply(ex, 200, "text/plain; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			reply(ex, 200, "application/json; charset=UTF-8",
					JSON.toJSONBytes(answer, SerializerFeature.DisableCircularReferenceDetect));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object route(String path, Map<String, String> q, byte[] body, String host)
	{
		if (path.startsWith("/flash/express/checkUpdate/"))
		{
			String asked = path.substring("/flash/express/checkUpdate/".length());
			return newestVersion != null && newer(newestVersion, asked) ? updateUrl : "";
		}
		if (path.startsWith(FILES))
		{
			return files.get(path.substring(FILES.length()));
		}
		switch (path)
		{
		case "/sms/code":
			return issueSmsCode(q.get("zone"), q.get("phone"));
		case "/rest/":
			return tracking(q.get("id"), q.get("order"), "desc".equals(q.get("ord")));
		case "/flash/user/register":
			return register(JSON.parseObject(body, UserInfo.class));
		case "/flash/user/login":
			return login(JSON.parseObject(body, UserInfo.class));
		case "/flash/user/detail":
			return detail(JSON.parseObject(body, UserInfo.class));
		case "/flash/user/identity":
			return identity(JSON.parseObject(body, UserDetail.class));
		case "/flash/user/upload/location":
			return uploadLocation(JSON.parseObject(body, UserInfo.class));
		case "/flash/user/around/master":
			return aroundMasters(JSON.parseObject(body, UserInfo.class));
		case "/flash/user/feedback":
			feedbacks.add(q);
			return "ok";
		case "/flash/express/order":
			return newOrder(JSON.parseObject(body, ExpressOrder.class));
		case "/flash/express/order/grab":
			return grab(JSON.parseObject(body, ExpressOrder.class));
		case "/flash/express/order/done":
			return done(JSON.parseObject(body, ExpressOrder.class));
		case "/flash/express/cancel/":
			return cancel(JSON.parseObject(body, CancelOrder.class));
		case "/flash/upload/file":
			return upload(JSON.parseObject(body, ImageUpload.class), host);
		}
		if (path.matches("/flash/express/order/\\d+"))
		{
			return orderResult(orders.get(Integer.parseInt(path.substring("/flash/express/order/".length()))));
		}
		return null;
	}

	// SMS and tracking services

	private String issueSmsCode(String zone, String phone)
	{
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("SMS to +" + zone + " " + phone + ": 【寄件助手】您的验证码是" + code + "，请勿告诉他人。");
		return "ok";
	}

	private JSONObject tracking(String company, String order, boolean desc)
	{
		List<String[]> records = trackings.get(company + "/" + order);
		JSONObject r = new JSONObject();
		JSONArray data = new JSONArray();
		r.put("errCode", records == null ? 2 : 0);
		if (records != null)
		{
			List<String[]> sorted = new ArrayList<String[]>(records);
			Comparator<String[]> byTime = Comparator.comparing(e -> e[0]);
			sorted.sort(desc ? byTime.reversed() : byTime);
			for (String[] e : sorted)
			{
				JSONObject d = new JSONObject();
				d.put("time", e[0]);
				d.put("content", e[1]);
				data.add(d);
			}
		}
		r.put("data", data);
		return r;
	}

	// users

	private UserResult register(UserInfo u)
	{
		UserResult r = new UserResult();
		if (u.getSmsCode() == null || !u.getSmsCode().equals(smsCodes.get(u.getPhoneNumber())))
		{
			r.setResultCode(EnumConstants.RESULT_SMS_VERIFY_FAILED);
			return r;
		}
		UserInfo known = userByPhone(u.getPhoneNumber());
		if (known == null)
		{
			u.setUserUid(++lastUid);
			u.setSmsCode(null);
			u.setStatus(EnumConstants.USER_UNAUTHORIZED);
			u.setCreateTime(now());
			u.setUpdateTime(now());
			users.put(u.getUserUid(), u);
			known = u;
		}
		r.setUserInfo(known);
		return r;
	}

	private UserResult login(UserInfo u)
	{
		UserInfo known = userByPhone(u.getPhoneNumber());
		return userResult(known != null && Objects.equals(known.getPassword(), u.getPassword()) ? known : null);
	}

	private UserResult detail(UserInfo u)
	{
		return userResult(users.get(u.getUserUid()));
	}

	private BaseResult identity(UserDetail d)
	{
		BaseResult r = new BaseResult();
		UserInfo u = users.get(d.getUid());
		if (u == null)
		{
			r.setResultCode(EnumConstants.RESULT_FAILD);
			return r;
		}
		d.setCreateTime(now());
		d.setUpdateTime(now());
		u.setUserDetail(d);
		u.setStatus(EnumConstants.USER_COMMITED);
		u.setUpdateTime(now());
		return r;
	}

	private OrderResult uploadLocation(UserInfo u)
	{
		OrderResult r = new OrderResult();
		UserInfo known = users.get(u.getUserUid());
		LocationInfo l = u.getCurrentLocation();
		if (known == null || l == null)
		{
			r.setResultCode(EnumConstants.RESULT_FAILD);
			return r;
		}
		l.setUserUid(known.getUserUid());
		l.setUpdateTime(now());
		known.setCurrentLocation(l);
		r.setUserInfo(known);
		return r;
	}

	private AroundUserResult aroundMasters(UserInfo u)
	{
		AroundUserResult r = new AroundUserResult();
		LocationInfo l = u.getCurrentLocation();
		if (l == null)
		{
			r.setResultCode(EnumConstants.RESULT_FAILD);
			return r;
		}
		r.setAroundUsers(mastersNear(l.getLatitude(), l.getLongitude()));
		return r;
	}

	private List<UserInfo> mastersNear(double lat, double lng)
	{
		List<UserInfo> list = new ArrayList<UserInfo>();
		for (UserInfo u : users.values())
		{
			LocationInfo l = u.getCurrentLocation();
			if (u.getRole() == EnumConstants.ROLE_MASTER && l != null
					&& km(lat, lng, l.getLatitude(), l.getLongitude()) <= NEAR_KM)
			{
				list.add(u);
			}
		}
		return list;
	}

	// orders

	private OrderResult newOrder(ExpressOrder o)
	{
		o.setOrderNo(++lastOrderNo);
		if (o.getSender() != null && users.containsKey(o.getSender().getUserUid()))
		{
			o.setSender(users.get(o.getSender().getUserUid()));
		}
		o.setStatus(EnumConstants.ORDER_WAIT_GRAB);
		o.setCreateTime(now());
		o.setUpdateTime(now());
		o.setPushedMasterCount(mastersNear(o.getSenderLatitude(), o.getSenderLongitude()).size());
		orders.put(o.getOrderNo(), o);
		return orderResult(o);
	}

	private OrderResult grab(ExpressOrder req)
	{
		ExpressOrder o = orders.get(req.getOrderNo());
		UserInfo m = req.getGrabedMaster() == null ? null : users.get(req.getGrabedMaster().getUserUid());
		if (o == null || m == null || o.getStatus() != EnumConstants.ORDER_WAIT_GRAB)
		{
			return failed(o);
		}
		o.setGrabedMaster(m);
		o.setStatus(EnumConstants.ORDER_WAIT_TAKE);
		o.setUpdateTime(now());
		if (m.getCurrentLocation() != null)
		{
			o.setDistance(km(o.getSenderLatitude(), o.getSenderLongitude(),
					m.getCurrentLocation().getLatitude(), m.getCurrentLocation().getLongitude()));
		}
		return orderResult(o);
	}

	private OrderResult done(ExpressOrder req)
	{
		ExpressOrder o = orders.get(req.getOrderNo());
		if (o == null || (o.getStatus() != EnumConstants.ORDER_WAIT_TAKE
				&& o.getStatus() != EnumConstants.ORDER_DELIVERING))
		{
			return failed(o);
		}
		o.setExpressNumber(req.getExpressNumber());
		o.setStatus(EnumConstants.ORDER_DONE);
		o.setUpdateTime(now());
		UserDetail d = o.getGrabedMaster().getUserDetail();
		if (d != null)
		{
			d.setCompletedOrderCount(d.getCompletedOrderCount() + 1);
		}
		return orderResult(o);
	}

	private OrderResult cancel(CancelOrder c)
	{
		ExpressOrder o = orders.get(c.getOrderNo());
		if (o == null)
		{
			return failed(null);
		}
		if (o.getStatus() == EnumConstants.ORDER_DONE)
		{
			OrderResult r = failed(o);
			r.setResultCode(EnumConstants.RESULT_ORDER_CANCEL_FAILED_MASTER_GRABED);
			return r;
		}
		o.setStatus(EnumConstants.ORDER_CANCEL);
		o.setReasonNo(c.getReasonNo());
		o.setCustomReason(c.getCustomReason());
		o.setUpdateTime(now());
		return orderResult(o);
	}

	private OrderResult orderResult(ExpressOrder o)
	{
		if (o == null)
		{
			return failed(null);
		}
		OrderResult r = new OrderResult();
		r.setExpressOrder(o);
		return r;
	}

	private OrderResult failed(ExpressOrder o)
	{
		OrderResult r = new OrderResult();
		r.setResultCode(EnumConstants.RESULT_FAILD);
		r.setExpressOrder(o);
		return r;
	}

	// files

	private ImageUploadResult upload(ImageUpload iu, String host)
	{
		String name = (files.size() + 1) + "_" + random.nextInt(100000) + "." + iu.getType();
		files.put(name, Base64.getMimeDecoder().decode(iu.getAttachment()));
		ImageUploadResult r = new ImageUploadResult();
		r.setUrl("http://" + host + FILES + name);
		return r;
	}

	// helpers

	private static UserResult userResult(UserInfo u)
	{
		UserResult r = new UserResult();
		if (u == null)
		{
			r.setResultCode(EnumConstants.RESULT_FAILD);
		}
		r.setUserInfo(u);
		return r;
	}

	private static Timestamp now()
	{
		return new Timestamp(System.currentTimeMillis());
	}

	private static double km(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean newer(String version, String than)
	{
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++)
		{
			int d = part(a, i) - part(b, i);
			if (d != 0)
			{
				return d > 0;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i)
	{
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null)
		{
			for (String kv : raw.split("&"))
			{
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
