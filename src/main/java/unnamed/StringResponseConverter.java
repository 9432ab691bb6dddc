package unnamed;

import okhttp3.Response;

public class StringResponseConverter extends ResponseConverter<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        String result = new StringResponseConverter2().convertResponseToString(response);
        response.close();
        return result;
    }
}
