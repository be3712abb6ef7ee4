/*
 * Runs a local HTTP server that relays each request to a remote host and returns the remote body,
 * labelling mp3 content as audio/mpeg. start binds a listener thread on the first free port
 * counting up from LOCAL_HTTP_PROXY_PORT. The listener accepts sockets and hands each one to a
 * daemon WorkerThread, which loops HttpService.handleRequest. HttpFileHandler answers each request
 * by prefixing the request URI with the static _host and streaming the remote content back.
 * Because _host and the port are static, every instance shares them, and the chosen port stays in
 * LOCAL_HTTP_PROXY_PORT for building local URLs. stop interrupts the listener and closes its
 * server socket.
 */
package com.iflytek.http;

import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpProxyServer {

    /**
     * Number of port increments start tolerates before it gives up and rethrows the BindException.
     */
    public static int MAX_SELECT_PORT_COUNT = 100;
    /**
     * Mutable: start increments it on each bind failure and leaves it holding the port actually
     * bound.
     */
    public static int LOCAL_HTTP_PROXY_PORT = 8041;
    private RequestListenerThread _requestListenerThread;
    
    /**
     * Static, so every instance and handler shares one upstream host; handle trims a trailing
     * slash from it in place.
     */
    public static String _host = null;

    public static void setHost(String host) {
        _host = host;
    }

    public HttpProxyServer(String host) {
        _host = host;

    }

    public void setHttpProxyHost(String host) {
        _host = host;
    }

    public void start() throws Exception {
        int baseValue = LOCAL_HTTP_PROXY_PORT;
        // Tries ports from the starting value up to 100 above it. From 8041 that is 8041 to 8141.
        // Any IOException other than BindException leaves through start(), and so does the
        // BindException of the last port.
        do {
            try {
                _requestListenerThread = new RequestListenerThread(LOCAL_HTTP_PROXY_PORT, "/");
            } catch (BindException e) {
                // 端口被占用，尝试从本地代理服务器端口开始的多个端口
                LOCAL_HTTP_PROXY_PORT++;
                // Example from 8041: the 101st failure raises the port to 8142, the difference is
                // 101, which exceeds 100, so the exception is rethrown.
                if(LOCAL_HTTP_PROXY_PORT-baseValue<=MAX_SELECT_PORT_COUNT)
                {
                    continue;
                }
                throw e;
            }
            // A non-daemon listener keeps the JVM alive while the proxy is listening.
            _requestListenerThread.setDaemon(false);
            _requestListenerThread.start();
            break;
        } while (true);

    }
    
    /**
     * start must have completed successfully first, since this uses the listener it created.
     */
    public void stop(){
        _requestListenerThread.stopService();
    }

    class RequestListenerThread extends Thread {

        private Thread workerThread;

        private final ServerSocket serversocket;

        private final HttpParams params;

        private final HttpService httpService;

        public RequestListenerThread(final int port, final String docroot)
                throws IOException {
            // Backlog 0 selects the platform default queue length. Binding to the loopback address
            // accepts only local clients, and a busy port raises the BindException that start
            // catches.
            this.serversocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
            this.params = new BasicHttpParams();
            // Settings handed to each accepted connection through bind: a 30-second socket read
            // timeout and 10240-byte buffers, with Nagle's algorithm disabled.
            this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 10240)
                    .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

            // Set up the HTTP protocol processor
            BasicHttpProcessor httpproc = new BasicHttpProcessor();
            // These interceptors add the Date, Server, Content-Length or Transfer-Encoding, and
            // Connection headers to every response.
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());

            // Set up request handlers
            HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
            // The "*" pattern routes every request URI to one handler; the handler's constructor
            // does nothing with docroot.
            reqistry.register("*", new HttpFileHandler(docroot));

            // Set up the HTTP service
            this.httpService = new HttpService(httpproc,
                    new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
            this.httpService.setParams(this.params);
            this.httpService.setHandlerResolver(reqistry);
        }

        /**
         * Interrupting alone does not unblock a thread waiting in ServerSocket.accept; closing the
         * socket makes accept throw, which ends the run loop through its IOException branch.
         */
        public void stopService() {            
          this.interrupt();
          try {
              this.serversocket.close();
          } catch (IOException e) {
              e.printStackTrace();
          }

            
        }
        
        public void run() {
            IFlytekLog.e("liangma", "Listening on port " + this.serversocket.getLocalPort());
            FileLogger.log("Listening on port " + this.serversocket.getLocalPort());
            // Thread.interrupted also clears the flag, so the check only sees interrupts that
            // arrive between accepts.
            while (!Thread.interrupted()) {
                try {
                    // 接受连接
                    Socket socket = this.serversocket.accept();
                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    IFlytekLog.e("liangma", "Incoming connection from " + socket.getInetAddress());
                    conn.bind(socket, this.params);

                    // 开始工作线程，继续监听请求，上面绑定的conn再交给workerThread线程处理进行读写
                    workerThread = new WorkerThread(this.httpService, conn);
                    // Daemon workers do not hold the JVM open, and stopService does not stop them;
                    // each ends when its connection closes or fails.
                    workerThread.setDaemon(true);
                    workerThread.start();
                } catch (InterruptedIOException ex) {
                    break;
                } catch (IOException e) {
                    System.err.println("I/O error initialising connection thread: " + e.getMessage());
                    FileLogger.log("I/O error initialising connection thread: " + e.getMessage());
                    break;
                }
            }
        }
        
        
    }

    class HttpFileHandler implements HttpRequestHandler {

        private HttpInputStreamMgr mInputStream = null;

        public HttpFileHandler(final String docRoot) {
        }

        public void handle(final HttpRequest request, final HttpResponse response,
                final HttpContext context) throws HttpException, IOException {
            // Uses an English locale so upper-casing does not depend on the device's default
            // locale.
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            IFlytekLog.i("METHOD", "METHOD: " + method + ", time = " + System.currentTimeMillis());
            if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
                throw new MethodNotSupportedException(method + " method not supported");
            }

            IFlytekLog.i("somusic", method);

            // HEAD is answered locally without contacting the remote host, always as audio/mpeg.
            if (method.equals("HEAD")) {// 先给播放器头信息，解码，播放
                response.setStatusCode(HttpStatus.SC_OK);
                response.setHeader("Content-Type", "audio/mpeg");
            } else {
             // 获取网络url
                String target = request.getRequestLine().getUri();
                //删除最后一个"/"
                if(_host.endsWith("/"))
                {
                    // A host ending in "/" joined to a URI that begins with "/" would otherwise
                    // produce a double slash in the forwarded URL.
                    _host = _host.substring(0, _host.length()-1);
                }
                target = _host + target;
                FileLogger.log("listenRealUrl:" + target);

                URL url = new URL(target);
                final HttpInputStreamMgr mInputStream = new HttpInputStreamMgr(url);
                String contentType = null;
                // A response whose type contains text/vnd.wap.wml is treated as an intermediate
                // page, and open is called again; this loop has no retry limit.
                do {
                    // 开启URLCONNECTION
                    IFlytekLog.i("somusic", "connection open");
                    mInputStream.open();
                    contentType = mInputStream.getContentType();
                    IFlytekLog.i("somusic", "connection getContent type:" + contentType);
                } while (null != contentType && contentType.contains("text/vnd.wap.wml"));
                // The remote length is passed to the entity unchanged; a negative value means
                // unknown length to the entity.
                long length = mInputStream.getContentLength();
                if (method.equals("GET")) {
                    IFlytekLog.i("somusic", "connection getContent length:" + length);

                    // The entity reads from the remote stream only when HttpService writes the
                    // response body after handle returns, so the stream must stay open here.
                    HttpEntity entity = new InputStreamEntity(mInputStream, length);
                    response.setStatusCode(HttpStatus.SC_OK);
                    // Any type containing "mp3" is rewritten as audio/mpeg; every other type is
                    // copied through as the remote host sent it.
                    if (contentType != null && contentType.indexOf("mp3")>=0) {
                        response.setHeader("Content-Type", "audio/mpeg");
                    } else {
                        response.setHeader("Content-Type", contentType);
                    }
                    response.setEntity(entity);
                } else {
                    // For POST, the remote connection is opened only to reach the server, then
                    // closed, and no body is returned.
                    mInputStream.close();
                }
                IFlytekLog.i("somusic", "hanler requset is over");
            }
        }

    }

    class WorkerThread extends Thread {

        private final HttpService httpservice;

        private final HttpServerConnection conn;

        public WorkerThread(final HttpService httpservice, final HttpServerConnection conn) {
            super();
            this.httpservice = httpservice;
            this.conn = conn;
        }

        public void run() {
            IFlytekLog.e("liangma", "New connection thread");
            FileLogger.log("New connection thread");
            // One context per connection, shared by every request handled on it.
            HttpContext context = new BasicHttpContext(null);
            try {
                // Each handleRequest call reads one request and writes one response; the loop
                // continues while the reuse strategy keeps the connection open.
                while (!Thread.interrupted() && this.conn.isOpen()) {
                    IFlytekLog.i("somusic", "httpservice handleRequest");
                    this.httpservice.handleRequest(this.conn, context);
                }
            } catch (ConnectionClosedException ex) {
                System.err.println("Client closed connection");
                FileLogger.log("Client closed connection");
            } catch (IOException ex) {
                System.err.println("I/O error: " + ex.getMessage() + "\n" +  ex.toString());
                IFlytekLog.i("somusic", "I/O error: " + ex.getMessage() + "\n" +  ex.toString());
                try {
                    // The stack trace is appended to this log file only if the file already
                    // exists; otherwise it goes to standard error.
                    File logFile = new File("/sdcard/somusic.log"); 
                    if(logFile.exists())
                    {
                    FileOutputStream fs = new FileOutputStream(logFile,true);
                    PrintStream p = new PrintStream(fs);                          
                    ex.printStackTrace(p); 
                    p.close();
                    }else{
                    ex.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (HttpException ex) {
                System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
                FileLogger.log("Unrecoverable HTTP protocol violation: " + ex.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closes the socket on every exit path; errors while closing are ignored.
                    this.conn.shutdown();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
