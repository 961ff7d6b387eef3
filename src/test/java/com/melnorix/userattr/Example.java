package com.melnorix.userattr;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The library's example: an embedded Jetty server on port 8080 whose servlet
 * answers each request with one "name=value" line for every attribute of the
 * request's "UserProperty" cookie, as read by UserAttrObj.
 */
public class Example extends HttpServlet {

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        UserAttrObj attrs = new UserAttrObj(req);
        PrintWriter out = resp.getWriter();
        String[] names = attrs.getAttributesNames();
        for (int i = 0; i < names.length; i++) {
            // Each value is printed as returned, so an attribute with an empty value prints as
            // "name=".
            out.println(names[i] + "=" + attrs.getAttribute(names[i]));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(8080);
        ServletContextHandler context = new ServletContextHandler();
        // Mapping "/" sends every path in this context to this servlet.
        context.addServlet(Example.class, "/");
        server.setHandler(context);
        server.start();
        // Blocks main until the server stops, keeping the process alive after start returns.
        server.join();
    }
}
