// Stands in for the app's backend at https://server.example/app: its data, seeded from data.json
// and kept in memory while it runs.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class Product {
        public int id, common;
        public String series, voltage, structure, productType, spec;
        public float price, taxprice, weight;
    }

    public static class Common {
        public int id, orders;
        public String name, voltage;
    }

    /** A stock row: in a city, or at the factory. */
    public static class Stock {
        public int product, meters;
        public String province, city, note;
        public boolean factory;
    }

    public static class Dealer {
        public String city, name, phone;
    }

    public static class Promo {
        public String code;
        public float benefit;
    }

    public static class Answer {
        public String keyword, answer;
    }

    /** inviter is the userId of the owner of the code this user bound. */
    public static class User {
        public int userId, accounttype;
        public String phone, password, city, province, invitecode;
        public Integer inviter;
        public float drawn;
    }

    public static class Order {
        public String orderNo, createDate, name, phone, addr;
        public int userId, meters;
        public boolean needTool;
        public float cableCost, toolCost, benefit, total;
        public List<Map<String, Object>> lines = new ArrayList<>();
    }

    // seed data
    public int version;
    public List<Product> products;
    public List<Common> commons;
    public List<Stock> stock;
    public List<Dealer> dealers;
    public List<Promo> promos;
    public List<Answer> robot;
    public String contract, rule;
    /** rebate rate per level, level 1 first */
    public float[] rates;
    public float toolCost;
    public List<User> users;

    // stored at run time
    public int setups, orderSeq;
    public List<Map<String, String>> questions = new ArrayList<>(), shares = new ArrayList<>(), valids = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, User> sessions = new HashMap<>();
    /** phone > the last SMS code sent to it */
    public Map<String, String> codes = new HashMap<>();
    public Map<String, byte[]> images = new HashMap<>();

    static Store load(String file) throws IOException {
        return new Gson().fromJson(Files.readString(Path.of(file)), Store.class);
    }
}
