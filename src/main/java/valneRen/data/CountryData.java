package valneRen.data;

// The role's country.
public class CountryData {
}
