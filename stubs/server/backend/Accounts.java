// Part of the backend stand-in (see Backend): the accounts endpoints.
package backend;

class Accounts {

    static void register(Backend backend) {
    }
}
