// Part of the backend stand-in (see Backend): the shop endpoints.
package backend;

class Shop {

    static void register(Backend backend) {
    }
}
