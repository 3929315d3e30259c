// Stand-in for the Tapjoy SDK: a purchase or reward request of an ad.
package com.tapjoy;

public class TJActionRequest {
}
