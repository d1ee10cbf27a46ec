// Stand-in for the Facebook SDK's GraphResponse: only a callback parameter type here.
package com.facebook;

public class GraphResponse {
}
