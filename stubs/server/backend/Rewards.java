// Part of the backend stand-in (see Backend): the rewards endpoints.
package backend;

class Rewards {

    static void register(Backend backend) {
    }
}
