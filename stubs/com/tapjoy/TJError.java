// Stand-in for the Tapjoy SDK: a failed request's error.
package com.tapjoy;

public class TJError {
}
