/*
 * Mounts this application's JAX-RS resources under the /api base path.
 */
package com.ca.cdd.plugins.flowdock;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("/api")
public class ApplicationConfig extends Application {


}
