/*
 * Mutable holder for one search result: the datagram packet, its sender address and port, a JSON
 * payload, name, card type, and a validity flag.
 */
package com.fenvinor.applibs.entity;

import com.fenvinor.applibs.entity.enumeration.CardType;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.json.JSONObject;

public class CardSearchResult {
    public final JSONObject json = new JSONObject();
    public InetAddress address;
    public boolean valid = false;
    public int port;
    public String name;
    public CardType cardType;
    public DatagramPacket packet;
}
