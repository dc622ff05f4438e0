package app.follow;

/**
 * On failure, passes 1705, the same code StalkersTask uses for an empty viewer list.
 */
public class ViewersErrorCallback implements d.a.r.a_2.b_2 {
    public ViewersErrorCallback(StalkersTask task) {
    }

    @Override
    public void a() {
        b.a.b.a.a_2.a(1705, e.a.a.c_2.b());
    }
}
